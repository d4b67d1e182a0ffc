package com.telrania.macho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

/** Test helper: touch events with several fingers. */
public final class Fingers {

    private Fingers() {
    }

    /** One event; xy holds each finger's x and y in turn, the fingers' ids are 0, 1, ... */
    public static MotionEvent event(int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * One finger on the view: down at the first point of xy (x and y in turn), moving through the
     * others, up at the last; a single point is a tap.
     */
    public static void touch(View view, float... xy) {
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, xy.length - 2);
            view.dispatchTouchEvent(event(action, xy[at], xy[at + 1]));
        }
    }

    /** One finger on the screen (as touch), through the window as a user's touch comes; then the looper runs. */
    public static void onScreen(Activity activity, float... xy) {
        touch(activity.getWindow().getDecorView(), xy);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }
}
