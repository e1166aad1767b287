package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import app.anim.AnimatedPanel;
import app.scroll.CollapseView;

public final class TargetAnimatorListener extends AnimatorListenerAdapter {
    // Selects the kind of target and the behaviour applied to it.
    public final int kind;
    public boolean reversed;
    public final Object target;

    /**
     * Kind 0 restarts the set each time it ends, so it loops until cancelled.
     */
    public TargetAnimatorListener(AnimatorSet animatorSet) {
        this.kind = 0;
        this.target = animatorSet;
    }

    public TargetAnimatorListener(CollapseView collapseView) {
        this.kind = 2;
        this.target = collapseView;
        this.reversed = false;
    }

    public TargetAnimatorListener(View view, boolean z) {
        this.kind = 3;
        this.reversed = z;
        this.target = view;
    }

    public TargetAnimatorListener(AnimatedPanel animatedPanel, boolean z) {
        this.kind = 1;
        this.target = animatedPanel;
        this.reversed = z;
    }

    public void onAnimationCancel(Animator animation) {
        switch (this.kind) {
            case 0:
                // A cancel is followed by onAnimationEnd, and this flag stops that end from
                // restarting the set. For kind 0 the flag is never cleared, so a cancelled loop
                // stays stopped.
                this.reversed = true;
                return;
            case 2:
                // For kind 2 the flag is cleared again in onAnimationEnd.
                this.reversed = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0:
                if (!this.reversed) {
                    ((AnimatorSet) this.target).start();
                    return;
                }
                return;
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
            default:
                if (!this.reversed) {
                    ((View) this.target).setVisibility(4);
                    return;
                }
                return;
        }
    }

    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 1:
                AnimatedPanel animatedPanel = (AnimatedPanel) this.target;
                animatedPanel.container.applyState(0, this.reversed);
                animatedPanel.state = 2;
                animatedPanel.currentAnimator = animation;
                return;
            case 3:
                boolean z = this.reversed;
                // For kind 3 the flag is fixed by the constructor: reversed views are shown at
                // start, others are hidden at end.
                if (z) {
                    ((View) this.target).setVisibility(0);
                    return;
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
