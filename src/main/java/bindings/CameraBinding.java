/*
 * Keeps the camera screen's views as plain mutable fields and does no lookup of its own, so each
 * field stays null until its owner assigns it. ScanFragment reads thirdLayout and secondLayout
 * right after CameraFragment's onCreateView returns.
 */
package bindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.minifigscan.scanner.GraphicOverlay;
import com.google.android.material.button.MaterialButton;

/**
 * Views of the camera layout (R.layout.camera), filled by CameraFragment.onCreateView after it has
 * looked each one up.
 */
public final class CameraBinding {
    public MaterialButton cameraButton;
    public TextView errorTextview;
    public GraphicOverlay graphicOverlay;
    public ConstraintLayout firstLayout;
    public ConstraintLayout secondLayout;
    public ConstraintLayout thirdLayout;
    public ConstraintLayout minifigsOverlayView;
    public PreviewView previewView;
    public MaterialButton torchButton;
    public ImageView imageView;
}
