package com.telrania.macho;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * RenderScript has no runtime on the host (robolectric.properties registers this shadow): the blur
 * intrinsic is done on the CPU, a Gaussian of sigma 0.4 radius + 0.6 from the input allocation's
 * bitmap into the output allocation's bitmap.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private float radius = 5;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        Bitmap src = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap dst = ReflectionHelpers.getField(aout, "mBitmap");
        int w = src.getWidth();
        int h = src.getHeight();
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pass(pixels, w, h, kernel, sum, 1, w), w, h, kernel, sum, w, h);
        dst.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One direction: step 1 along rows (length w), step w along columns (length h), edges clamped. */
    private static int[] pass(int[] in, int w, int h, float[] kernel, float sum, int step, int length) {
        int r = kernel.length / 2;
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int pos = step == 1 ? i % w : i / w;
            float[] acc = new float[4];
            for (int k = -r; k <= r; k++) {
                int p = Math.max(0, Math.min(length - 1, pos + k));
                int c = in[i + (p - pos) * step];
                for (int ch = 0; ch < 4; ch++) {
                    acc[ch] += ((c >>> (ch * 8)) & 0xff) * kernel[k + r];
                }
            }
            int c = 0;
            for (int ch = 0; ch < 4; ch++) {
                c |= Math.round(acc[ch] / sum) << (ch * 8);
            }
            out[i] = c;
        }
        return out;
    }
}
