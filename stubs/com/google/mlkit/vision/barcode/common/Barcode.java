// Stand-in for com.google.mlkit:barcode-scanning (not served here): one detected code with its
// raw text and its bounding box in upright image coordinates.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

/**
 * Unlike ML Kit's Barcode, this keeps no format, value type, display value or corner points.
 */
public class Barcode {
    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
