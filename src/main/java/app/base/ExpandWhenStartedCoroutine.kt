/*
 * Suspends until the lifecycle is at least STARTED, then sizes the bottom sheet and its window.
 * With fullHeight it expands at once. Otherwise it posts deferred work that receives the screen
 * height.
 */
package app.base

import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.lifecycle.withStarted
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.dorbetor.minifigscan.R
import app.billing.DeferredNewsAction
import app.tasks.SwitchingTask
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Gives Java callers this exact method name.
 */
@JvmName(name = "expandWhenStartedCoroutine")
suspend fun BottomSheetDialog.expandWhenStartedCoroutine(
    fullHeight: Boolean,
    fragment: BottomSheetFragment
){
    withStarted {
        // If there is no container view, nothing is changed.
        val containerFrameLayout = findViewById<ViewGroup>(R.id.container) ?: return@withStarted

        if (fullHeight){
            // Reassigning layoutParams makes the container lay out again with the new height.
            containerFrameLayout.layoutParams.apply { height = MATCH_PARENT }.also { it ->
                containerFrameLayout.layoutParams = it
            }
        }

        // Stretch the dialog's window to match_parent in both directions
        fragment.dialog?.also {
            // Without a window, both the resize and the insets listener are skipped.
            if (it.window == null) return@also

            it.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)

            ViewCompat.setOnApplyWindowInsetsListener(it.window!!.decorView,  SwitchingTask(containerFrameLayout, 14,  fragment))
        }

        if (fullHeight){
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        } else {
            val height = context.resources.displayMetrics.heightPixels
            // Collapsing is skipped in both branches.
            behavior.skipCollapsed = true

           // post runs the action later on the container's message queue, after this block
           // finishes.
           containerFrameLayout.post(DeferredNewsAction(containerFrameLayout, height, this@expandWhenStartedCoroutine, 1))
        }
    }
}
