/*
 * Renders a MaskableFrameLayout holding one red child at 100x80 and checks where the child shows.
 * With a mask drawable set, getMaskBitmap is expected at the layout's size with the mask stretched
 * to it, and drawing keeps the child only under the mask's opaque pixels. With no mask, the mask
 * bitmap is opaque black and the child shows everywhere.
 */
package com.telrania.macho.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskableFrameLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MaskableFrameLayout redLayout() {
        MaskableFrameLayout layout = new MaskableFrameLayout(context);
        View child = new View(context);
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        // Exact measure and layout give the layout its size, which both the mask bitmap and the
        // render depend on.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 80);
        return layout;
    }

    private static Bitmap render(View view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void childrenShowOnlyWhereTheMaskStretchedToTheViewIsOpaque() {
        // A 4x2 mask, opaque black on its left half
        Bitmap mask = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.TRANSPARENT);
        for (int y = 0; y < 2; y++) {
            mask.setPixel(0, y, Color.BLACK);
            mask.setPixel(1, y, Color.BLACK);
        }
        MaskableFrameLayout layout = redLayout();
        layout.setMask(new BitmapDrawable(context.getResources(), mask));

        // The 4x2 mask stretched to 100x80 makes each column 25 px wide, so x below 50 is black:
        // (10,70) is black and (90,10) transparent.
        Bitmap maskBitmap = layout.getMaskBitmap();
        assertEquals(100, maskBitmap.getWidth());
        assertEquals(80, maskBitmap.getHeight());
        assertEquals(Color.BLACK, maskBitmap.getPixel(10, 70));
        assertEquals(0, maskBitmap.getPixel(90, 10));

        Bitmap drawn = render(layout);
        assertEquals(Color.RED, drawn.getPixel(10, 40));
        // 0 means fully transparent: the red is cut wherever the mask is clear.
        assertEquals(0, drawn.getPixel(90, 40));
    }

    @Test
    public void withoutAMaskChildrenShowEverywhereAndTheMaskIsOpaque() {
        MaskableFrameLayout layout = redLayout();
        assertEquals(Color.RED, render(layout).getPixel(90, 40));
        assertEquals(Color.BLACK, layout.getMaskBitmap().getPixel(90, 40));
    }
}
