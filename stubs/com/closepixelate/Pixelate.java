// Stand-in for close-pixelate's Pixelate, written from its callers.
package com.closepixelate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** Draws pixelation layers over a copy of a bitmap. */
public class Pixelate {

    /**
     * For each layer, in order: a grid of cells resolution apart, shifted by offset, each drawn as
     * the layer's shape of the layer's size centred on the cell, in the colour of the source pixel
     * there, with the layer's alpha.
     */
    public static Bitmap fromBitmap(Bitmap bitmap, PixelateLayer... layers) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (PixelateLayer layer : layers) {
            float res = layer.resolution;
            float half = layer.size / 2;
            for (float cy = layer.offset + res / 2 - res; cy < height + res; cy += res) {
                for (float cx = layer.offset + res / 2 - res; cx < width + res; cx += res) {
                    int px = Math.max(0, Math.min(width - 1, (int) cx));
                    int py = Math.max(0, Math.min(height - 1, (int) cy));
                    int color = bitmap.getPixel(px, py);
                    paint.setColor(color);
                    paint.setAlpha(Math.round(Color.alpha(color) * layer.alpha));
                    switch (layer.shape) {
                        case Circle:
                            canvas.drawCircle(cx, cy, half, paint);
                            break;
                        case Diamond:
                            path.reset();
                            path.moveTo(cx, cy - half);
                            path.lineTo(cx + half, cy);
                            path.lineTo(cx, cy + half);
                            path.lineTo(cx - half, cy);
                            path.close();
                            canvas.drawPath(path, paint);
                            break;
                        default:
                            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
                    }
                }
            }
        }
        return out;
    }
}
