// R8-merged library branches of app.ui.widget.TargetAnimatorListener: kind 1 is material's
// FloatingActionButtonImpl show/hide listener (AnimatedPanel), kind 2 recyclerview's FastScroller
// animator listener (CollapseView). The served libraries hold the real code and no app job builds
// these kinds; kinds 0 and 3 live in app/ui/widget/TargetAnimatorListener.java. Excluded from
// compilation with the rest of app/tasks2.
package app.tasks2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.anim.AnimatedPanel;
import app.scroll.CollapseView;

/**
 * Drives two kinds of animated target through one animator listener, and the constructor fixes
 * both the kind and the target's type. Kind 1 takes an AnimatedPanel. Its start applies state 0 to
 * the panel's container with the reversed flag, marks the panel as state 2 and records the running
 * animator, and its end resets both. Kind 2 takes a CollapseView and uses reversed as a cancelled
 * flag. A cancel raises the flag, and the end clears it and skips its work when it was raised.
 */
public final class TargetAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public boolean reversed;
    public final Object target;

    /**
     * For kind 2, reversed means "cancelled", not a direction, so every listener starts out as not
     * cancelled.
     */
    public TargetAnimatorListener(CollapseView collapseView) {
        this.kind = 2;
        this.target = collapseView;
        this.reversed = false;
    }

    /**
     * Nothing in this class changes reversed for kind 1, so z reaches every onAnimationStart
     * exactly as it was given.
     */
    public TargetAnimatorListener(AnimatedPanel animatedPanel, boolean z) {
        this.kind = 1;
        this.target = animatedPanel;
        this.reversed = z;
    }

    /**
     * Only kind 2 reacts to a cancel. For kind 1 the framework still calls onAnimationEnd after
     * the cancel, and that resets the panel.
     */
    public void onAnimationCancel(Animator animation) {
        switch (this.kind) {
            case 2:
                // For kind 2 the flag is cleared again in onAnimationEnd.
                this.reversed = true;
                return;
        }
    }

    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 1:
                AnimatedPanel animatedPanel = (AnimatedPanel) this.target;
                // This undoes what onAnimationStart set, so the panel reads as idle once its
                // animator is done.
                animatedPanel.state = 0;
                animatedPanel.currentAnimator = null;
                return;
            case 2:
                boolean z = this.reversed;
                // The flag is consumed here, so the next run starts as not cancelled.
                this.reversed = false;
                if (!z) {
                    CollapseView collapseView = (CollapseView) this.target;
                    // At value 0 the view is treated as collapsed with state 0. Any other value
                    // leaves state 2 and forces a redraw.
                    if (((Float) collapseView.valueAnimator.getAnimatedValue()).floatValue() == 0.0f) {
                        collapseView.state = 0;
                        collapseView.applyVisibility(0);
                        return;
                    } else {
                        collapseView.state = 2;
                        collapseView.view.invalidate();
                        return;
                    }
                }
                return;
        }
    }

    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 1:
                AnimatedPanel animatedPanel = (AnimatedPanel) this.target;
                // This runs on every start, including a restart of the same animator, so the
                // container gets state 0 each time with the unchanged reversed flag.
                animatedPanel.container.applyState(0, this.reversed);
                animatedPanel.state = 2;
                // The animator stays recorded here until onAnimationEnd sets the field back to
                // null.
                animatedPanel.currentAnimator = animation;
                return;
        }
    }
}
