/*
 * Records finger strokes as paths and paints all of them with one paint whose shader is the
 * pattern bitmap scaled to the view. setPattern and onSizeChanged both rebuild the shader, because
 * its scale depends on the pattern and the view size. Until both exist the shader is null and
 * onDraw draws nothing.
 */
package com.telrania.macho.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A finger-painting view: each stroke is filled from the current pattern bitmap, stretched to the
 * view's size. A new pattern repaints every stroke with it, so a transparent pattern hides them and
 * the photo itself as pattern restores the photo under them.
 */
public class DrawView extends View {

    /**
     * Strokes in drawing order; they share one paint, so a new pattern or alpha changes every
     * stroke at once.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap pattern;
    private Path current;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 40 dp in pixels: at density 2 the brush is 80 px wide.
        paint.setStrokeWidth(40 * getResources().getDisplayMetrics().density);
    }

    public void setPattern(Bitmap pattern) {
        this.pattern = pattern;
        updateShader();
        invalidate();
    }

    /** The strokes' paint alpha, 0 to 255. */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public void clearPath() {
        paths.clear();
        current = null;
        invalidate();
    }

    private void updateShader() {
        // Before the first layout the size is 0, so the shader stays null until onSizeChanged
        // calls this again.
        if (pattern == null || getWidth() == 0 || getHeight() == 0) {
            paint.setShader(null);
            return;
        }
        BitmapShader shader = new BitmapShader(pattern, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own: a 500x250 pattern in a 1000x1000 view scales by 2 across
        // and 4 down, filling the view and stretching the pattern if the shapes differ.
        matrix.setScale((float) getWidth() / pattern.getWidth(), (float) getHeight() / pattern.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strokes are kept; they show again once a shader exists.
        if (paint.getShader() == null) {
            return;
        }
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // a tap still leaves a dot
                current.lineTo(x, y);
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke begun is ignored.
                if (current != null) {
                    current.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                // Other actions, such as extra fingers, are taken without a redraw.
                return true;
        }
        invalidate();
        return true;
    }
}
