/*
 * Waits until the ChipListDialog is at least STARTED, then installs a ViewCallback(22) insets
 * listener on its view. LifecycleObserverCoroutine wraps that call as a suspend function object.
 */
package app.base

import androidx.lifecycle.withStarted
import androidx.core.view.ViewCompat
import app.callbacks.ViewCallback
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun ChipListDialog.lifecycleObserverCoroutine(){
    withStarted {
        this@lifecycleObserverCoroutine.requireView().also { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view, ViewCallback(22))
        }
    }
}

/**
 * Launched from ChipListDialog.onCreateDialog; runs lifecycleObserverCoroutine on the dialog.
 */
class LifecycleObserverCoroutine(val dialog: ChipListDialog, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The continuation parameter is not stored. Only the dialog is used here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.lifecycleObserverCoroutine()
    }
}
