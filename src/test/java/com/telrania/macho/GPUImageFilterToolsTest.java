/*
 * Runs a six-pixel strip of three greys and three saturated colours through the filter that
 * GPUImageFilterTools builds for each FilterType, then compares the output pixels. One test
 * requires every type to alter the strip and to differ from all the others; the other checks exact
 * values for the grey 128 pixel.
 */
package com.telrania.macho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    private static final int[] SAMPLE = {Color.rgb(64, 64, 64), Color.rgb(128, 128, 128), Color.rgb(192, 192, 192),
            Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200)};

    /**
     * The bitmap is SAMPLE.length wide and one row high, so out[i] is the filtered SAMPLE[i];
     * index 1 is the grey 128.
     */
    private static int[] filtered(GPUImageFilterTools.FilterType type) {
        Bitmap bitmap = Bitmap.createBitmap(SAMPLE, SAMPLE.length, 1, Bitmap.Config.ARGB_8888);
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
        int[] out = new int[SAMPLE.length];
        filter.apply(bitmap).getPixels(out, 0, SAMPLE.length, 0, 0, SAMPLE.length, 1);
        return out;
    }

    @Test
    public void everyTypeReadsItsOwnCurveAndChangesTheImage() {
        Set<String> results = new HashSet<>();
        for (GPUImageFilterTools.FilterType type : GPUImageFilterTools.FilterType.values()) {
            int[] out = filtered(type);
            assertTrue(type + " changes nothing", !Arrays.equals(SAMPLE, out));
            // HashSet.add returns false when an identical string is already there, so two types
            // with the same output fail here.
            assertTrue(type + " repeats another type", results.add(Arrays.toString(out)));
        }
        // Every add succeeded, so 24 has to equal the number of FilterType values.
        assertEquals(24, results.size());
    }

    @Test
    public void curvesMapChannelsAsTheFileSays() {
        // curves02 lifts the composite midpoint 128 to 170; green lifts only the green channel.
        assertEquals(Color.rgb(170, 170, 170), filtered(GPUImageFilterTools.FilterType.ACV_CURVES02)[1]);
        // Red and blue stay at 128 because this curve moves only the green channel.
        assertEquals(Color.rgb(128, 170, 128), filtered(GPUImageFilterTools.FilterType.ACV_GREEN)[1]);
    }
}
