package com.telrania.macho.utils;

import android.content.Context;
import android.widget.FrameLayout;

/** A FrameLayout as tall as it is wide. */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
