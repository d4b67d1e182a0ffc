/*
 * Checks the image helpers the screens use to pass the working image on, on a 400x800 dp screen at
 * mdpi, where one dp is one pixel. SaveUtils stores and reloads a bitmap under a name, ResizeImage
 * scales a file to a width, and MyUtils.bitmapCalculations fits a bitmap to the screen less a
 * margin.
 */
package com.telrania.macho.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telrania.macho.model.ResizeImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the screens rely on when they hand the working image on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class ImageRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedImageComesBackLosslessWithAlphaAndMissingIsNull() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // A half-transparent pixel: a lossy or alpha-dropping format would change it on reload.
        bitmap.setPixel(1, 1, Color.argb(128, 10, 200, 30));
        SaveUtils saveUtils = new SaveUtils(context);
        saveUtils.saveImageToInternalStorage(bitmap, "MyImage");

        Bitmap loaded = saveUtils.loadBitmapFromInternalStorage("MyImage");
        assertEquals(3, loaded.getWidth());
        assertEquals(bitmap.getPixel(1, 1), loaded.getPixel(1, 1));
        // Pixels never set keep alpha 0 after the round trip.
        assertEquals(0, Color.alpha(loaded.getPixel(0, 0)));
        assertNull(saveUtils.loadBitmapFromInternalStorage("NoSuchImage"));
    }

    @Test
    public void resizeScalesToTheWidthKeepingTheAspect() throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An RGB_565 source, so the ARGB_8888 result below shows the resize converts the
            // config.
            Bitmap.createBitmap(1000, 500, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap resized = new ResizeImage(context).getBitmap(file.getPath(), 300);
        assertEquals(300, resized.getWidth());
        // 1000x500 at width 300: height 500 × 300 / 1000 = 150.
        assertEquals(150, resized.getHeight());
        assertTrue(resized.isMutable());
        assertEquals(Bitmap.Config.ARGB_8888, resized.getConfig());
        // A missing file gives null, here through the no-argument constructor.
        assertNull(new ResizeImage().getBitmap(new File(context.getCacheDir(), "none.png").getPath(), 300));
    }

    @Test
    public void bitmapCalculationsFitTheScreenLessTheMargin() {
        MyUtils myUtils = new MyUtils(context);
        // 400 x 800 screen less 100: a wide bitmap is bound by the width, a tall one by the height.
        assertArrayEquals(new int[]{300, 150}, myUtils.bitmapCalculations(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100));
        // The screen less the margin is 300x700; 200x100 is bound by width, 300 and 100 × 300 /
        // 200 = 150, while 100x500 is bound by height, 700 and 100 × 700 / 500 = 140.
        assertArrayEquals(new int[]{140, 700}, myUtils.bitmapCalculations(Bitmap.createBitmap(100, 500, Bitmap.Config.ARGB_8888), 100));
        // A null bitmap yields {0, 0} rather than an exception.
        assertArrayEquals(new int[]{0, 0}, myUtils.bitmapCalculations(null, 100));
    }
}
