package com.telrania.macho.utils;

import android.view.MotionEvent;

/**
 * Follows up to maxPointers fingers of a gesture: where each is now and where it was at the
 * previous event. Fingers are numbered in the event's pointer order; when one lifts, the others
 * close up and restart from where they are, so nothing jumps.
 */
public class TouchManager {

    private final int maxPointers;
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;
    private int pressCount;

    public TouchManager(int maxPointers) {
        this.maxPointers = maxPointers;
        points = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressCount = 0;
            return;
        }
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < maxPointers; i++) {
            if (i == lifted) {
                continue;
            }
            Vector2D point = new Vector2D(event.getX(i), event.getY(i));
            // A finger keeps its history only while the fingers before it stay the same: on a
            // move. After a press or a lift it starts afresh.
            boolean moved = action == MotionEvent.ACTION_MOVE && count < pressCount;
            previousPoints[count] = moved ? points[count] : point;
            points[count] = point;
            count++;
        }
        pressCount = count;
    }

    public int getPressCount() {
        return pressCount;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    /** How far finger index moved since the previous event. */
    public Vector2D moveDelta(int index) {
        return difference(previousPoints[index], points[index]);
    }

    /** From finger a to finger b, now. */
    public Vector2D getVector(int indexA, int indexB) {
        return difference(points[indexA], points[indexB]);
    }

    /** From finger a to finger b, at the previous event. */
    public Vector2D getPreviousVector(int indexA, int indexB) {
        return difference(previousPoints[indexA], previousPoints[indexB]);
    }

    private static Vector2D difference(Vector2D from, Vector2D to) {
        return new Vector2D(to.x - from.x, to.y - from.y);
    }
}
