/*
 * Checks that SomeView2 keeps a traced outline in the static points list in the image's own pixel
 * coordinates. Closing the trace should set the static CropActivity.check. A new ACTION_DOWN
 * should start the list over, and resetView should empty it. Touches are sent through
 * dispatchTouchEvent.
 */
package com.telrania.macho.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telrania.macho.activities.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SomeView2Test {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTracedOutlineIsKeptInImagePixelsAndClosingItSetsCheck() {
        SomeView2 view = new SomeView2(RuntimeEnvironment.getApplication(), null);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A 200x100 image in a 400x400 view is shown twice as large, 100 px from the top.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // check is static and outlives a single test, so it is cleared before tracing.
        CropActivity.check = false;

        touch(view, MotionEvent.ACTION_DOWN, 20, 120);
        touch(view, MotionEvent.ACTION_MOVE, 380, 120);
        assertFalse(CropActivity.check);
        touch(view, MotionEvent.ACTION_MOVE, 200, 280);
        touch(view, MotionEvent.ACTION_UP, 200, 280);

        assertTrue(CropActivity.check);
        // The image is scaled by 2 and shifted 100 down, so a view point (x,y) maps to (x/2,
        // (y-100)/2). For example, (20,120) gives (10,10), (380,120) gives (190,10) and (200,280)
        // gives (100,90).
        assertEquals(new Point(10, 10), SomeView2.points.get(0));
        assertEquals(new Point(190, 10), SomeView2.points.get(1));
        assertEquals(new Point(100, 90), SomeView2.points.get(2));
        // A closed trace repeats its first point as its last.
        assertEquals(SomeView2.points.get(0), SomeView2.points.get(SomeView2.points.size() - 1));

        // A new trace starts over, and a stroke too short to enclose anything leaves check unset.
        touch(view, MotionEvent.ACTION_DOWN, 20, 120);
        touch(view, MotionEvent.ACTION_UP, 20, 120);
        assertFalse(CropActivity.check);
        // Only the ACTION_DOWN point is expected in the list: the ACTION_UP at the same place adds
        // none.
        assertEquals(1, SomeView2.points.size());

        view.resetView();
        assertTrue(SomeView2.points.isEmpty());
    }
}
