package com.telrania.macho.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telrania.macho.activities.CropActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image and lets the user trace an outline on it with a finger. Lifting the finger
 * closes the outline back to its start and sets CropActivity.check; points holds the outline in
 * the image's pixel coordinates.
 */
public class SomeView2 extends ImageView {

    public static List<Point> points = new ArrayList<>();

    private Path mPath = new Path();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5f);
        mPaint.setPathEffect(new DashPathEffect(new float[] {10, 20}, 0));
    }

    /** Clears the outline. */
    public void resetView() {
        points.clear();
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new outline replaces the last one.
                resetView();
                CropActivity.check = false;
                mPath.moveTo(x, y);
                points.add(toImagePoint(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                points.add(toImagePoint(x, y));
                break;
            case MotionEvent.ACTION_UP:
                // Three points or more enclose an area: the outline is closed to its start.
                if (points.size() > 2) {
                    mPath.close();
                    points.add(new Point(points.get(0)));
                    CropActivity.check = true;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** The view point in the pixels of the shown bitmap. */
    private Point toImagePoint(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        point[0] -= getPaddingLeft();
        point[1] -= getPaddingTop();
        inverse.mapPoints(point);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() > 0) {
            float scale = (float) ((BitmapDrawable) drawable).getBitmap().getWidth() / drawable.getIntrinsicWidth();
            point[0] *= scale;
            point[1] *= scale;
        }
        return new Point((int) point[0], (int) point[1]);
    }
}
