/*
 * Checks that KtStickerPaintView colours strokes only where the sticker is opaque, that undo and
 * redo step through the strokes, that turning multi-colour mode off repaints every stroke in the
 * current brush colour, and that a null bitmap throws. The tests feed raw touches through stroke,
 * render the view with pixels and read the sampled colours with tint.
 */
package com.telrania.macho.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KtStickerPaintViewTest {

    private KtStickerPaintView view;

    @Before
    public void setUp() {
        // setUp sizes the view from the sticker alone: it measures with UNSPECIFIED specs and lays
        // out at the measured size, which the first test expects to be 100 wide.
        view = new KtStickerPaintView(RuntimeEnvironment.getApplication(), null);
        // The sticker: opaque white on the left half, transparent on the right.
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(sticker).drawRect(0, 0, 50, 100, white);
        view.setBitmap(sticker);
        view.setBrushVisibility(false);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void stroke(int color, float y) {
        view.setBrushColor(color);
        // Each stroke is a horizontal line from x=5 to x=95 at height y, so it crosses both the
        // opaque half (x<50) and the transparent half.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 95, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 95, y, 0));
    }

    private int[] pixels(int y) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // Samples x=20, inside the opaque left half, and x=80, inside the transparent right half,
        // on the given row.
        return new int[]{out.getPixel(20, y), out.getPixel(80, y)};
    }

    /** What a pixel reads as: a stroke's colour, the white sticker, or nothing. */
    private static String tint(int pixel) {
        // Thresholds rather than exact channel values let a slightly blended stroke colour still
        // count; a pixel that is neither red nor blue reads as white only when it equals
        // Color.WHITE exactly.
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 100) return "red";
        if (Color.blue(pixel) > 200 && Color.red(pixel) < 100) return "blue";
        return Color.alpha(pixel) == 0 ? "none" : pixel == Color.WHITE ? "white" : "other";
    }

    @Test
    public void strokesColourOnlyTheOpaquePixelsAndUndoRedoWalkTheHistory() {
        assertEquals(100, view.getMeasuredWidth());
        stroke(Color.RED, 50);
        assertEquals("red", tint(pixels(50)[0]));
        assertEquals(0, Color.alpha(pixels(50)[1]));
        // Row 20 lies off the stroke at y=50, so the sticker's white shows there unchanged.
        assertEquals("white", tint(pixels(20)[0]));
        view.onUndoClick();
        assertEquals("white", tint(pixels(50)[0]));
        view.onRedoClick();
        assertEquals("red", tint(pixels(50)[0]));
    }

    @Test
    public void singleModeTakesTheBrushColourMultiModeKeepsEachStrokes() {
        view.setMultiColorMode(true);
        stroke(Color.RED, 20);
        stroke(Color.BLUE, 70);
        assertEquals("red", tint(pixels(20)[0]));
        assertEquals("blue", tint(pixels(70)[0]));
        view.setMultiColorMode(false);
        assertEquals("blue", tint(pixels(20)[0]));
        assertEquals("blue", tint(pixels(70)[0]));
    }

    @Test
    public void anUnusableBitmapThrows() {
        assertThrows(IllegalArgumentException.class, () -> view.setBitmap(null));
    }
}
