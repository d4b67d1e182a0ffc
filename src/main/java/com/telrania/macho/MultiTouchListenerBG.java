package com.telrania.macho;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and scales it with two (pinch), through the view's
 * translation and scale.
 */
public class MultiTouchListenerBG implements View.OnTouchListener {

    private float mDownX;
    private float mDownY;
    private float mSpacing;
    private boolean mIsZooming;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touched point in the view's own coordinates stays under the finger while
                // dragging.
                mDownX = event.getX();
                mDownY = event.getY();
                mIsZooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mSpacing = spacing(view, event);
                // Once pinched, the gesture only zooms, until all fingers are lifted.
                mIsZooming = mSpacing > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsZooming && event.getPointerCount() >= 2) {
                    float spacing = spacing(view, event);
                    float scale = view.getScaleX() * spacing / mSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    mSpacing = spacing;
                } else if (!mIsZooming) {
                    view.setTranslationX(view.getTranslationX() + (event.getX() - mDownX) * view.getScaleX());
                    view.setTranslationY(view.getTranslationY() + (event.getY() - mDownY) * view.getScaleY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Distance between the first two fingers, in the parent's pixels. */
    private static float spacing(View view, MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.hypot(x, y) * view.getScaleX();
    }
}
