package com.telrania.macho.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a working copy of the main bitmap stretched to the view. A finger stroke copies the
 * background bitmap's pixels under it into the working copy as it goes (no background clears them),
 * so a later background leaves earlier strokes as they were.
 */
public class DrawingViewnew extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    private Bitmap working;
    private Canvas workingCanvas;
    private Bitmap background;
    private Path path;
    private int strokeSize = 40;

    public DrawingViewnew(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setmainbitmap(Bitmap bitmap) {
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        workingCanvas = new Canvas(working);
        updateStrokePaint();
        invalidate();
    }

    public void setbackgroundbitmap(Bitmap bitmap) {
        background = bitmap;
        updateStrokePaint();
    }

    /** The brush width in view pixels. */
    public void setstrokesize(int size) {
        strokeSize = size;
    }

    /** Working-copy pixels per view pixel, across. */
    private float scale() {
        return working == null || getWidth() == 0 ? 1f : (float) working.getWidth() / getWidth();
    }

    /** Working-copy pixels per view pixel, down. */
    private float scaleY() {
        return working == null || getHeight() == 0 ? 1f : (float) working.getHeight() / getHeight();
    }

    private void updateStrokePaint() {
        if (background == null || working == null) {
            strokePaint.setShader(null);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return;
        }
        BitmapShader shader = new BitmapShader(background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) working.getWidth() / background.getWidth(), (float) working.getHeight() / background.getHeight());
        shader.setLocalMatrix(matrix);
        strokePaint.setShader(shader);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (working != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(working, null, dst, null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (working == null) {
            return false;
        }
        float x = event.getX() * scale();
        float y = event.getY() * scaleY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (path == null) {
                    return true;
                }
                path.lineTo(x, y);
                break;
            default:
                path = null;
                return true;
        }
        strokePaint.setStrokeWidth(strokeSize * scale());
        // drawn with SRC, so going over the path again sets the same pixels
        workingCanvas.drawPath(path, strokePaint);
        invalidate();
        return true;
    }
}
