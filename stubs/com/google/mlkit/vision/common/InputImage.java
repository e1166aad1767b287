// Stand-in for com.google.mlkit:vision-common (not served here): InputImage built from a camera
// frame. It keeps the frame's luminance (the Y plane, row by row, without row padding), its
// unrotated size and the rotation needed to show it upright; the barcode stand-in decodes that.
package com.google.mlkit.vision.common;

import android.media.Image;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

public class InputImage {
    private final byte[] luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /** A YUV frame as CameraX delivers it: plane 0 holds the luminance. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) throws MlKitException {
        // Any multiple of 90 passes this check, so -90 is stored as 270. ML Kit itself accepts
        // only 0, 90, 180 or 270.
        if (rotationDegrees % 90 != 0) {
            throw new MlKitException("Invalid rotation: " + rotationDegrees, MlKitException.INVALID_ARGUMENT);
        }
        Image.Plane[] planes = image.getPlanes();
        if (planes == null || planes.length == 0) {
            throw new MlKitException("Image has no planes", MlKitException.INVALID_ARGUMENT);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // The image format is never checked, and only plane 0 is read. ML Kit's InputImage keeps
        // the whole media image.
        ByteBuffer buffer = planes[0].getBuffer().duplicate();
        int rowStride = planes[0].getRowStride();
        int pixelStride = planes[0].getPixelStride();
        byte[] luminance = new byte[width * height];
        int base = buffer.position();
        for (int y = 0; y < height; y++) {
            int row = base + y * rowStride;
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = buffer.get(row + x * pixelStride);
            }
        }
        return new InputImage(luminance, width, height, (rotationDegrees + 360) % 360);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** Luminance of the unrotated frame, width * height bytes. */
    public byte[] getLuminance() {
        return luminance;
    }
}
