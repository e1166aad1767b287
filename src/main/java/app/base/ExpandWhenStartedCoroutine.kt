package app.base

import S2.k_2
import androidx.lifecycle.Z_2
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.R
import app.billing.DeferredNewsAction
import app.tasks.SwitchingTask
import v0.D_2

@JvmName(name = "expandWhenStartedCoroutine")
suspend fun k_2.expandWhenStartedCoroutine(
    fullHeight: Boolean,
    extension: LinkEntry
){
    Z_2.g(this){
        // Without the container view the function returns and changes nothing.
        val containerFrameLayout = findViewById<ViewGroup>(R.id.container) ?: return@g

        if (fullHeight){
            // Reassigning layoutParams, not just mutating them, makes the view request a new
            // layout with the new height.
            containerFrameLayout.layoutParams.apply { height = MATCH_PARENT }.also { it ->
                containerFrameLayout.layoutParams = it
            }
        }

        // Stretch the dialog's window to match_parent in both directions
        extension.z0?.also {
            // With no window the window steps are skipped, but the code below still runs.
            if (it.window == null) return@also

            it.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)

            D_2.l(it.window!!.decorView,  SwitchingTask(containerFrameLayout, 14,  extension))
        }

        if (fullHeight){
            g().I(3)
            g().J = true
        } else {
            // The screen height is read now and posted, so the action runs on the main thread
            // after the current layout work.
            val height = context.resources.displayMetrics.heightPixels
            g().J = true

           containerFrameLayout.post(DeferredNewsAction(containerFrameLayout, height, this@expandWhenStartedCoroutine, 1))
        }
    }
}
