/*
 * On each frame, scrolls the list vertically by the current value minus the stored one. Both modes
 * compute the same amount, so previous 100 and current 130 scroll by 30. Any other mode does
 * nothing.
 */
package app.base

import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Animator callback. In modes 0 and 1 the RecyclerView scrolls by the change since the last frame,
 * held in the IntRef.
 */
class AnimatedScrollListener(
    val scrollTarget: Any, val mode: Int, val secondaryTarget: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val current = animation.animatedValue as Int
                val previous = scrollTarget as Ref.IntRef
                (secondaryTarget as RecyclerView).scrollBy(
                    0, -(previous.element - current)
                )
                // Storing the value makes the next frame scroll only by its own change.
                previous.element = current
            }
            1 -> {
                val current = animation.animatedValue as Int
                val previous = scrollTarget as Ref.IntRef
                (secondaryTarget as RecyclerView).scrollBy(
                    0, current - previous.element
                )
                previous.element = current
            }
        }
    }
}
