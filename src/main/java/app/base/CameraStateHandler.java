package app.base;

import app.core.EmptyResult;
import app.functions.OneArgFunction;
import app.runtime.Checks;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.android.material.button.MaterialButton;

/**
 * Kind 0 receives the camera provider and binds the use cases. Any other kind receives the torch
 * state and updates the torch button icon.
 */
public final class CameraStateHandler implements OneArgFunction {
    public final int kind;
    public final CameraFragment fragment;

    @Override // OneArgFunction
    public final Object invoke(Object obj) {
        int i = this.kind;
        CameraFragment cameraFragment = this.fragment;
        switch (i) {
            case 0:
                ProcessCameraProvider processCameraProvider = (ProcessCameraProvider) obj;
                cameraFragment.cameraProvider = processCameraProvider;
                cameraFragment.bindCameraUseCases();
                break;
            default:
                Integer num = (Integer) obj;
                // Only exactly 0, CameraX's TorchState.OFF, shows the off icon. A null value shows
                // the on icon.
                if (num == null || num.intValue() != 0) {
                    MaterialButton materialButton2 = cameraFragment.torchButton;
                    if (materialButton2 == null) {
                        // throwUninitialized throws, so the following throw is never reached.
                        Checks.throwUninitialized("torchButton");
                        throw null;
                    }
                    materialButton2.setIconResource(R.drawable.round_flashlight_on_24);
                    break;
                } else {
                    MaterialButton materialButton3 = cameraFragment.torchButton;
                    if (materialButton3 == null) {
                        Checks.throwUninitialized("torchButton");
                        throw null;
                    }
                    materialButton3.setIconResource(R.drawable.round_flashlight_off_24);
                    break;
                }
        }
        return EmptyResult.INSTANCE;
    }

    public CameraStateHandler(CameraFragment cameraFragment, int i) {
        this.kind = i;
        this.fragment = cameraFragment;
    }
}
