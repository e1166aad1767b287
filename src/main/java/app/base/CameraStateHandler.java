/*
 * Callback invoked with a value for a CameraFragment, acting in one of two ways picked by kind.
 * Kind 0 takes a ProcessCameraProvider, stores it on the fragment and then binds the camera use
 * cases. Any other kind takes a torch state Integer and sets the fragment's torch button icon to
 * match. It returns Unit in every case.
 */
package app.base;

import com.dorbetor.minifigscan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.android.material.button.MaterialButton;

public final class CameraStateHandler implements Function1<Object, Object> {
    public final int kind;
    public final CameraFragment fragment;

    @Override // Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        CameraFragment cameraFragment = this.fragment;
        switch (i) {
            case 0:
                ProcessCameraProvider processCameraProvider = (ProcessCameraProvider) obj;
                // The provider is assigned before bindCameraUseCases is called, so it is already
                // on the fragment when binding runs.
                cameraFragment.cameraProvider = processCameraProvider;
                cameraFragment.bindCameraUseCases();
                break;
            default:
                Integer num = (Integer) obj;
                // Only exactly TorchState.OFF shows the off icon. A null value shows the on icon.
                if (num == null || num.intValue() != TorchState.OFF) {
                    MaterialButton materialButton2 = cameraFragment.torchButton;
                    if (materialButton2 == null) {
                        // An unset torchButton raises UninitializedPropertyAccessException here,
                        // so the throw after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("torchButton");
                        throw null;
                    }
                    materialButton2.setIconResource(R.drawable.round_flashlight_on_24);
                    break;
                } else {
                    MaterialButton materialButton3 = cameraFragment.torchButton;
                    if (materialButton3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("torchButton");
                        throw null;
                    }
                    materialButton3.setIconResource(R.drawable.round_flashlight_off_24);
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    public CameraStateHandler(CameraFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
