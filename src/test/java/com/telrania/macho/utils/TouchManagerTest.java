package com.telrania.macho.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.telrania.macho.Fingers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchManagerTest {

    private final TouchManager touch = new TouchManager(2);

    /** An event with fingers at xy = {x0, y0, x1, y1, ...}; index is the acting finger. */
    private static MotionEvent event(int action, int index, float... xy) {
        return Fingers.event(action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), xy);
    }

    private static void assertVector(float x, float y, Vector2D v) {
        assertEquals(x, v.x, 1e-4);
        assertEquals(y, v.y, 1e-4);
    }

    @Test
    public void oneFingerDragsByItsMoves() {
        touch.update(event(MotionEvent.ACTION_DOWN, 0, 10, 10));
        assertEquals(1, touch.getPressCount());
        assertVector(0, 0, touch.moveDelta(0));
        touch.update(event(MotionEvent.ACTION_MOVE, 0, 15, 30));
        assertVector(5, 20, touch.moveDelta(0));
        assertVector(10, 10, touch.getPreviousPoint(0));
        touch.update(event(MotionEvent.ACTION_UP, 0, 15, 30));
        assertEquals(0, touch.getPressCount());
    }

    @Test
    public void twoFingersGiveSpreadAndTurnAndALiftDoesNotJump() {
        touch.update(event(MotionEvent.ACTION_DOWN, 0, 0, 0));
        touch.update(event(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 0, 100, 0));
        assertEquals(2, touch.getPressCount());
        // The second finger swings from (100,0) to (0,200): twice as far, turned a quarter clockwise
        touch.update(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 0, 200));
        Vector2D now = touch.getVector(0, 1);
        Vector2D before = touch.getPreviousVector(0, 1);
        assertEquals(2, now.getLength() / before.getLength(), 1e-5);
        assertEquals(-Math.PI / 2, Vector2D.getSignedAngleBetween(now, before), 1e-5);
        // The first finger lifts: the second becomes finger 0 and starts from where it is
        touch.update(event(MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 0, 200));
        assertEquals(1, touch.getPressCount());
        assertVector(0, 200, touch.getPoint(0));
        assertVector(0, 0, touch.moveDelta(0));
    }
}
