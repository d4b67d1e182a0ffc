package com.telrania.macho.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stacks its children at its centre, each at the size its layout params ask (wrap content: its
 * own size), so any kind of layout params fits (the screen hands its own ones to the children).
 * A child larger than the room is shown scaled down to fit, keeping its size, so a photo sized to
 * its pixels shows whole and is drawn whole from the child; a scale the user gave it (zoom) stays.
 * With touch enabled it keeps every touch for its own OnTouchListener; otherwise the children get
 * them first.
 */
public class ContainerLayout extends ViewGroup {

    private final Map<View, Float> fits = new WeakHashMap<>();
    private boolean touchEnabled;

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableTouch(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(widthMeasureSpec, lp.width), childSpec(heightMeasureSpec, lp.height));
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private static int childSpec(int spec, int size) {
        return size == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : getChildMeasureSpec(spec, 0, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = (r - l - width) / 2;
            int top = (b - t - height) / 2;
            child.layout(left, top, left + width, top + height);
            float fit = width == 0 || height == 0 ? 1f
                    : Math.min(1f, Math.min((float) (r - l) / width, (float) (b - t) / height));
            Float last = fits.put(child, fit);
            float change = last == null ? fit : fit / last;
            child.setScaleX(child.getScaleX() * change);
            child.setScaleY(child.getScaleY() * change);
        }
    }
}
