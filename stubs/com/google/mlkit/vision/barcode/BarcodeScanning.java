// Stand-in for com.google.mlkit:barcode-scanning (not served here): BarcodeScanning.getClient()
// returns a scanner that hands the decoding to ZXing (served): every code found in the frame's
// luminance by GenericMultipleBarcodeReader over MultiFormatReader, with its box turned upright
// by the frame rotation as ML Kit reports it. The task completes at once; its listeners run on
// the main thread, as with ML Kit.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new ZxingBarcodeScanner();
    }

    static final class ZxingBarcodeScanner implements BarcodeScanner {
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        private boolean closed;

        ZxingBarcodeScanner() {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE));
            }
            int width = image.getWidth();
            int height = image.getHeight();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getLuminance(), width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result[] results;
            try {
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
            } catch (NotFoundException e) {
                results = new Result[0];
            }
            List<Barcode> barcodes = new ArrayList<>();
            for (Result result : results) {
                barcodes.add(new Barcode(result.getText(), uprightBox(result.getResultPoints(), width, height, image.getRotationDegrees())));
            }
            return Tasks.forResult(barcodes);
        }

        /** Box around the result points, in the coordinates of the frame rotated upright. */
        private static Rect uprightBox(ResultPoint[] points, int width, int height, int rotation) {
            if (points == null || points.length == 0) {
                return null;
            }
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
            for (ResultPoint point : points) {
                if (point == null) {
                    continue;
                }
                float x = point.getX();
                float y = point.getY();
                float ux, uy;
                switch (rotation) {
                    case 90:
                        ux = height - y;
                        uy = x;
                        break;
                    case 180:
                        ux = width - x;
                        uy = height - y;
                        break;
                    case 270:
                        ux = y;
                        uy = width - x;
                        break;
                    default:
                        ux = x;
                        uy = y;
                }
                left = Math.min(left, ux);
                top = Math.min(top, uy);
                right = Math.max(right, ux);
                bottom = Math.max(bottom, uy);
            }
            if (left > right) {
                return null;
            }
            return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
