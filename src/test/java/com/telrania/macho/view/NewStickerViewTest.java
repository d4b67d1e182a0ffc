/*
 * Checks NewStickerView inside a 400x400 FrameLayout. It should claim a touch only when the touch
 * lands on its bitmap, and then report itself to its listener. A drag should move it, and the new
 * position should survive a new bitmap. flipBitmap should mirror the bitmap left to right.
 */
package com.telrania.macho.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewStickerViewTest {

    private NewStickerView sticker;
    private NewStickerView touched;

    @Before
    public void setUp() {
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        sticker = new NewStickerView(RuntimeEnvironment.getApplication());
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The listener records the view it is handed, so a test can see whether a touch was
        // reported and by which view.
        sticker.setListener(view -> touched = view);
        frame.addView(sticker);
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 400);
    }

    private boolean touch(int action, float x, float y) {
        return sticker.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void takesOnlyTouchesOnItsBitmapAndReportsThem() {
        // The sticker starts centred: it covers 150..250 both ways.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertEquals(null, touched);
        // (240,160) lies inside 150..250 on both axes, while (100,100) above lies outside both.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 240, 160));
        assertSame(sticker, touched);
    }

    @Test
    public void dragMovesTheStickerAndKeepsItWhenTheBitmapChanges() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // Dragging from the centre (200,200) to (260,230) shifts the sticker 60 across and 30
        // down, so 150..250 becomes 210..310 across and 180..280 down.
        touch(MotionEvent.ACTION_MOVE, 260, 230);
        touch(MotionEvent.ACTION_UP, 260, 230);
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Now 210..310 across and 180..280 down.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 160, 200));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 300, 270));
    }

    @Test
    public void flipMirrorsTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(3, 1, Color.BLUE);
        sticker.setBitmap(bitmap);
        sticker.flipBitmap();
        // Mirroring a 4-wide bitmap sends column x to 3-x: red at (0,0) goes to (3,0), blue at
        // (3,1) goes to (0,1), and the emptied (0,0) reads 0.
        assertEquals(Color.RED, sticker.getBitmap().getPixel(3, 0));
        assertEquals(Color.BLUE, sticker.getBitmap().getPixel(0, 1));
        assertEquals(0, sticker.getBitmap().getPixel(0, 0));
    }
}
