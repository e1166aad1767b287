/*
 * Animator listener whose behaviour depends on the kind set by its constructor. With an
 * AnimatorSet target (kind 0) it restarts the set each time it ends, looping until a cancel sets
 * the reversed flag. With a View target (kind 3) it shows the view at start when reversed is true
 * and hides it at end when reversed is false.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public final class TargetAnimatorListener extends AnimatorListenerAdapter {
    // Selects the kind of target and the behaviour applied to it.
    public final int kind;
    public boolean reversed;
    public final Object target;

    public TargetAnimatorListener(AnimatorSet animatorSet) {
        this.kind = 0;
        this.target = animatorSet;
    }

    public TargetAnimatorListener(View view, boolean reversed) {
        this.kind = 3;
        this.reversed = reversed;
        this.target = view;
    }

    public void onAnimationCancel(Animator animation) {
        switch (this.kind) {
            case 0:
                // Cancel is followed by an end callback, so setting the flag here stops the
                // restart in onAnimationEnd.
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
            default:
                // Any kind other than 0 treats the target as a View; INVISIBLE hides the view but
                // keeps its layout space.
                if (!this.reversed) {
                    ((View) this.target).setVisibility(View.INVISIBLE);
                    return;
                }
                return;
        }
    }

    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 3:
                if (this.reversed) {
                    ((View) this.target).setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
