/*
 * Label wraps the scanner's Barcode, and payload returns its raw value, which is null when the
 * scanner gives none.
 */
package app.detect

import android.graphics.Rect
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * One code found in a camera frame: its box in upright image coordinates and its label, whose
 * payload is the decoded text.
 */
class DetectedFigure(val bounds: Rect, val label: Label) {

    class Label(val barcode: Barcode) {
        fun payload(): String? = barcode.rawValue
    }
}
