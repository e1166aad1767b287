/*
 * Null until a fragment assigns it. A ViewModel outlives configuration changes, so the same
 * LiveData and its provider survive a rotation.
 */
package app.overlay

import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds the camera provider once its future completes. The LiveData is created by the first
 * CameraFragment that asks, so one provider request is shared.
 */
class TrackerViewModel(application: Application) : AndroidViewModel(application) {
    var cameraProviderData: MutableLiveData<ProcessCameraProvider>? = null
}
