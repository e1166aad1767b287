/*
 * Decodes bitmaps from byte arrays, resources and raw resource streams, shrinking them when the
 * heap is low. Each public method asks calculateSampleSize for a factor based on current free
 * heap. A factor of 1 takes the plain platform call. A factor of 2 or 4 passes Options with
 * inSampleSize set, so the platform decodes a reduced image.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapDecoder {
    public static Bitmap decodeSampledByteArray(int length, byte[] data) {
        // The factor is read fresh on every call, so the same bytes can decode at different sizes
        // as memory changes.
        int sampleSize = calculateSampleSize();
        if (sampleSize != 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, length, options);
        }
        return BitmapFactory.decodeByteArray(data, 0, length);
    }

    public static Bitmap decodeSampledResource(Resources res, int resId) {
        int sampleSize = calculateSampleSize();
        if (sampleSize != 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeResource(res, resId, options);
        }
        return BitmapFactory.decodeResource(res, resId);
    }

    public static Drawable loadRawDrawable(Context ctx, int id) {
        int sampleSize = calculateSampleSize();
        if (sampleSize != 1) {
            InputStream inputStream = ctx.getResources().openRawResource(id);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // decodeStream returns null if the stream can't be decoded; the stream is closed
            // either way and any close failure is ignored.
            Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, options);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            if (decodeStream != null) {
                return new BitmapDrawable(ctx.getResources(), decodeStream);
            }
            return null;
        }
        // On the full-size path the platform builds the drawable with no theme.
        return ctx.getResources().getDrawable(id, null);
    }

    // Downsamples more aggressively as free heap (in MB) shrinks.
    public static int calculateSampleSize() {
        Runtime runtime = Runtime.getRuntime();
        // Free heap is max minus used (total minus free). For example, max 256 MB, total 230 and
        // free 10 leave 36 MB, which gives 2.
        long freeMegabytes = (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / 1048576;
        if (freeMegabytes < 50) {
            return freeMegabytes >= 10 ? 2 : 4;
        }
        return 1;
    }
}
