/*
 * A suspend lambda object. When the launched coroutine runs it, invoke passes the dialog, the
 * fullscreen flag and the fragment to expandWhenStartedCoroutine, and it finishes only when that
 * suspending call returns. The continuation argument is accepted but not kept.
 */
package app.base

import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launched from BottomSheetFragment.onCreateDialog: once the dialog is started, sizes the sheet
 * (full height or wrap content) through expandWhenStartedCoroutine.
 */
class ConfigureSheetDialog(
    val dialog: BottomSheetDialog,
    val fullscreen: Boolean,
    val fragment: BottomSheetFragment,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.expandWhenStartedCoroutine(fullscreen, fragment)
    }
}
