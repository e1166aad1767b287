/*
 * Computes the scale and crop offsets that map detector image coordinates onto this view, from the
 * view size and the image size, and callers read them through the public getters. The two sizes
 * may arrive in either order. setImageSourceInfo recomputes and schedules a redraw, and
 * onSizeChanged recomputes once the view has a size. Each computation is skipped until both sizes
 * are positive. Because the setters are private, only these two paths change the values.
 */
package com.dorbetor.minifigscan.scanner

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Layer over the camera preview that knows how detector coordinates map onto the screen. The
 * image is scaled to fill the view and centred, as the preview shows it, so one side is cropped:
 * a point maps to point * scaleFactor minus postScaleWidthOffset (x) or postScaleHeightOffset (y),
 * and x is mirrored across the width when the image is flipped.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The image size stays 0 until setImageSourceInfo runs, and until then updateTransformation
     * returns early.
     */
    var imageWidth = 0
        private set
    var imageHeight = 0
        private set
    var isImageFlipped = false
        private set
    /**
     * scaleFactor stays 1, and both offsets stay 0, until both sizes are known, so any mapping
     * done earlier leaves coordinates unchanged.
     */
    var scaleFactor = 1.0f
        private set
    var postScaleWidthOffset = 0f
        private set
    var postScaleHeightOffset = 0f
        private set

    /**
     * Size of the image the detector sees, upright (width and height already swapped for a
     * rotated frame), and whether it is mirrored.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        // A zero or negative size throws IllegalArgumentException with this message before any
        // field changes.
        require(imageWidth > 0) { "image width must be positive" }
        require(imageHeight > 0) { "image height must be positive" }
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.isImageFlipped = isFlipped
        updateTransformation()
        // postInvalidate may be called from any thread, so a detector callback can call this
        // method directly.
        postInvalidate()
    }

    /** Nothing is drawn on this layer itself; clearing asks for a fresh (empty) draw. */
    fun clear() {
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTransformation()
    }

    private fun updateTransformation() {
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return
        }
        val viewAspectRatio = width.toFloat() / height
        val imageAspectRatio = imageWidth.toFloat() / imageHeight
        postScaleWidthOffset = 0f
        postScaleHeightOffset = 0f
        // Equal ratios take the else branch, where both offsets come out 0.
        if (viewAspectRatio > imageAspectRatio) {
            // The image is taller than the view: it fills the width and is cropped top and bottom.
            scaleFactor = width.toFloat() / imageWidth
            postScaleHeightOffset = (width.toFloat() / imageAspectRatio - height) / 2
        } else {
            // The image is wider than the view: it fills the height and is cropped left and right.
            scaleFactor = height.toFloat() / imageHeight
            // Worked example: a 1080x1920 view and a 480x640 image give ratios 0.5625 and 0.75, so
            // this branch runs. scaleFactor is 1920 / 640 = 3, the scaled image is 1440 wide, and
            // postScaleWidthOffset is (1440 - 1080) / 2 = 180 pixels cropped on each side.
            postScaleWidthOffset = (height.toFloat() * imageAspectRatio - width) / 2
        }
    }
}
