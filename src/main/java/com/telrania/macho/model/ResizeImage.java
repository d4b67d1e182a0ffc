/*
 * Reads a photo in two passes: a bounds-only decode picks a power-of-two sample size, then a real
 * decode is drawn, filtered, onto a new bitmap of exactly the target width.
 */
package com.telrania.macho.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Decodes a photo file downsampled and scales it to a target width, aspect kept. */
public class ResizeImage {

    /**
     * Neither constructor keeps any state; the context is ignored.
     */
    public ResizeImage() {
    }

    public ResizeImage(Context context) {
    }

    /** A mutable ARGB_8888 bitmap targetWidth wide, or null when the file can't be decoded. */
    public Bitmap getBitmap(String path, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || targetWidth <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles the sample size only while the decode stays at least targetWidth wide: 4000
        // pixels wide with target 1000 goes 1, 2, 4 and stops, since 4000/8 is 500.
        while (options.outWidth / (options.inSampleSize * 2) >= targetWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // Keeps the decoded aspect ratio, with at least one pixel: a 1000x750 decode at target 800
        // gives 600.
        int targetHeight = Math.max(1, Math.round((float) decoded.getHeight() * targetWidth / decoded.getWidth()));
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(decoded, null, new Rect(0, 0, targetWidth, targetHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the scaled copy is returned, so the intermediate decode is freed here.
        decoded.recycle();
        return result;
    }
}
