// Stand-in for com.amnix.skinsmoothness.AmniXSkinSmooth (a native skin smoothing library), working on the CPU.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

/**
 * Holds one bitmap and a smoothing and a whitening level, and renders the stored bitmap with both
 * whenever a level is set, so setting a level again replaces the earlier result. Only skin-toned
 * pixels change: smoothing replaces them by their neighbourhood's mean (a box of radius
 * level / 100 pixels), whitening moves them toward white by level percent.
 */
public class AmniXSkinSmooth {

    private static final AmniXSkinSmooth INSTANCE = new AmniXSkinSmooth();

    private int width;
    private int height;
    private int[] original;
    private int[] result;
    private float smoothness;
    private float whiteness;

    public static AmniXSkinSmooth getInstance() {
        return INSTANCE;
    }

    /** Keeps a copy of the bitmap's pixels; recycle frees the bitmap afterwards. */
    public synchronized void storeBitmap(Bitmap bitmap, boolean recycle) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        original = new int[width * height];
        bitmap.getPixels(original, 0, width, 0, 0, width, height);
        result = original.clone();
        if (recycle) {
            bitmap.recycle();
        }
    }

    public synchronized void initSdk() {
        smoothness = 0;
        whiteness = 0;
    }

    public synchronized void startFullBeauty(float smooth, float white) {
        smoothness = smooth;
        whiteness = white;
        render();
    }

    public synchronized void startSkinSmoothness(float level) {
        smoothness = level;
        render();
    }

    public synchronized void startSkinWhiteness(float level) {
        whiteness = level;
        render();
    }

    /** The rendered bitmap, or null when none is stored; the stored pixels are dropped. */
    public synchronized Bitmap getBitmapAndFree() {
        if (result == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
        original = null;
        result = null;
        return bitmap;
    }

    public synchronized void unInitSdk() {
        original = null;
        result = null;
    }

    private void render() {
        if (original == null) {
            return;
        }
        int radius = Math.round(smoothness / 100f);
        int[] mean = radius > 0 ? boxMean(original, radius) : original;
        float white = Math.max(0f, Math.min(100f, whiteness)) / 100f;
        for (int i = 0; i < original.length; i++) {
            int c = original[i];
            if (!isSkin(c)) {
                result[i] = c;
                continue;
            }
            int m = mean[i];
            int r = (m >> 16) & 0xff;
            int g = (m >> 8) & 0xff;
            int b = m & 0xff;
            r += Math.round((255 - r) * white);
            g += Math.round((255 - g) * white);
            b += Math.round((255 - b) * white);
            result[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    /** The common RGB skin rule. */
    private static boolean isSkin(int c) {
        int r = (c >> 16) & 0xff;
        int g = (c >> 8) & 0xff;
        int b = c & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    /** Each pixel's mean over the (2 radius + 1) square around it, clipped at the edges. */
    private int[] boxMean(int[] src, int radius) {
        int[] horizontal = new int[src.length * 3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(width - 1, x + radius); k++) {
                    int c = src[y * width + k];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int i = (y * width + x) * 3;
                horizontal[i] = r / n;
                horizontal[i + 1] = g / n;
                horizontal[i + 2] = b / n;
            }
        }
        int[] out = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, y - radius); k <= Math.min(height - 1, y + radius); k++) {
                    int i = (k * width + x) * 3;
                    r += horizontal[i];
                    g += horizontal[i + 1];
                    b += horizontal[i + 2];
                    n++;
                }
                out[y * width + x] = (r / n << 16) | (g / n << 8) | b / n;
            }
        }
        return out;
    }
}
