package app.base

import androidx.lifecycle.Z_2
import v0.D_2

suspend fun ChipListDialog.lifecycleObserverCoroutine(){
    Z_2.g(this){
        // requireView throws if the dialog has no view yet.
        this@lifecycleObserverCoroutine.requireView().also { view ->
            D_2.l(view, WindowInsetsCoroutine(this@lifecycleObserverCoroutine))
        }
    }
}
