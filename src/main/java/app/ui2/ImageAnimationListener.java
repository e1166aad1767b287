/*
 * Ends an image animation in one of two ways, chosen by mode. Mode 0 hides the image once an
 * animation ends; any other mode starts a follow-up set that fades the image out while enlarging
 * it, and hangs a mode-0 listener on that set so the image is hidden once the set finishes.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageAnimationListener extends AnimatorListenerAdapter {
    /**
     * 0 hides the view at the end; any other value chains the fade-and-scale step first.
     */
    public final int mode;

    public final ImageView imageView;

    public ImageAnimationListener(ImageView imageView, int mode) {
        super();

        this.mode = mode;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");

        switch (mode) {
            case 0:
                super.onAnimationEnd(animator);
                imageView.setVisibility(View.GONE);
                return;
            default:
                super.onAnimationEnd(animator);
                // Alpha falls to 0 over 150 ms after a 100 ms delay, so the fade ends at 250 ms,
                // together with the 250 ms scale to 1.5 times.
                ObjectAnimator imageFade = ObjectAnimator.ofFloat(imageView, "alpha", 0f);
                imageFade.setDuration(150);
                imageFade.setStartDelay(100);

                ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(imageView,
                        PropertyValuesHolder.ofFloat("scaleX", 1.5f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.5f));
                Intrinsics.checkNotNullExpressionValue(scaleAnimation, "ofPropertyValuesHolder(...)");
                scaleAnimation.setDuration(250);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(imageFade, scaleAnimation);
                animatorSet.start();
                // A mode-0 listener ends the chain, so the image becomes GONE after the set ends
                // rather than staying at alpha 0.
                animatorSet.addListener(new ImageAnimationListener(imageView, 0));
        }
    }

}
