/*
 * Checks two paint views on Robolectric. DrawView strokes take their colour from a pattern bitmap,
 * and a new pattern or alpha recolours strokes already drawn until clearPath removes them.
 * DrawingViewnew strokes uncover a background bitmap under a main bitmap, and each stroke keeps
 * the background that was set when it was drawn. Every check renders the whole view and reads one
 * pixel.
 */
package com.telrania.macho.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaintViewsTest {

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void stroke(View view, float x1, float x2, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static int pixel(View view, int x, int y) {
        // The shot is sized from getWidth and getHeight, so the view must have been laid out
        // before this is called.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void drawViewPaintsStrokesWithTheCurrentPatternUntilCleared() {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 200, 200);
        // the "photo": left half red, right half blue, at the view's size
        Bitmap photo = solid(200, 200, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(100, 0, 200, 200, blue);
        view.setPattern(photo);
        view.setAlpha(255);
        // The stroke runs along y=40 from x=20 to x=180, crossing the red half and the blue half;
        // (100,150) is off the stroke and stays transparent.
        stroke(view, 20, 180, 40);
        assertEquals(Color.RED, pixel(view, 30, 40));
        assertEquals(Color.BLUE, pixel(view, 170, 40));
        assertEquals(0, pixel(view, 100, 150));

        // a small pattern is stretched over the view and repaints the strokes already drawn
        view.setPattern(solid(4, 4, Color.GREEN));
        view.setAlpha(100);
        // Or-ing in 0xff000000 forces full alpha so that only the colour is compared; the next
        // line checks that the alpha is the 100 just set.
        assertEquals(Color.GREEN, pixel(view, 170, 40) | 0xff000000);
        assertEquals(100, Color.alpha(pixel(view, 170, 40)));

        view.setPattern(solid(4, 4, Color.TRANSPARENT));
        assertEquals(0, pixel(view, 30, 40));

        view.setPattern(photo);
        view.clearPath();
        assertEquals(0, pixel(view, 30, 40));
    }

    @Test
    public void drawingViewRevealsTheBackgroundAndKeepsEarlierStrokes() {
        DrawingViewnew view = new DrawingViewnew(RuntimeEnvironment.getApplication());
        // a 50x50 bitmap shown in a 100x100 view
        view.layout(0, 0, 100, 100);
        view.setmainbitmap(solid(50, 50, Color.RED));
        view.setbackgroundbitmap(solid(50, 50, Color.BLUE));
        view.setstrokesize(10);
        stroke(view, 10, 40, 20);
        // The size-10 stroke along y=20 uncovers blue at (25,20), while (25,40), off the stroke,
        // still shows the main bitmap's red.
        assertEquals(Color.BLUE, pixel(view, 25, 20));
        assertEquals(Color.RED, pixel(view, 25, 40));

        view.setbackgroundbitmap(solid(10, 10, Color.GREEN));
        stroke(view, 60, 90, 20);
        // The earlier stroke still shows blue after the background changed to green; only the new
        // stroke across x=60..90 shows green.
        assertEquals(Color.BLUE, pixel(view, 25, 20));
        assertEquals(Color.GREEN, pixel(view, 75, 20));

        // no background erases to transparent
        view.setbackgroundbitmap(null);
        stroke(view, 10, 90, 80);
        assertEquals(0, pixel(view, 50, 80));
    }
}
