package com.telrania.macho.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. The view fills its FrameLayout; the sticker is its bitmap placed by
 * a centre, a scale and a rotation, which the user drags, pinches and rotates with fingers. Only
 * touches that land on the bitmap are taken, so the views under it still get the others.
 */
public class NewStickerView extends View {

    public interface OnStickerTouchListener {
        void onStickerTouched(NewStickerView view);
    }

    private Bitmap mBitmap;
    private int mBitmapAlpha = 255;
    private String mKeyValue;
    private boolean mBorderVisibility = true;
    private OnStickerTouchListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    /** Centre of the sticker in view coordinates; set at the view's centre on the first layout. */
    private float mCenterX;
    private float mCenterY;
    private boolean mPlaced;
    private float mScale = 1f;
    private float mRotation;

    // Gesture state: the last single-finger point, or the last two-finger span, angle and midpoint.
    private boolean mDragging;
    private float mLastX;
    private float mLastY;
    private float mLastSpan;
    private float mLastAngle;

    public NewStickerView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Swaps the image; the sticker keeps its centre, scale and rotation. */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public int getBitmapAlpha() {
        return mBitmapAlpha;
    }

    public void setBitmapAlpha(int alpha) {
        mBitmapAlpha = alpha;
        invalidate();
    }

    public String getKeyValue() {
        return mKeyValue;
    }

    public void setKeyValue(String keyValue) {
        mKeyValue = keyValue;
    }

    public boolean getBorderVisibility() {
        return mBorderVisibility;
    }

    public void setBorderVisibility(boolean borderVisibility) {
        mBorderVisibility = borderVisibility;
        invalidate();
    }

    public void setListener(OnStickerTouchListener listener) {
        mListener = listener;
    }

    /** Mirrors the bitmap left to right. */
    public void flipBitmap() {
        if (mBitmap == null) {
            return;
        }
        Matrix mirror = new Matrix();
        mirror.setScale(-1f, 1f);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mirror, true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mPlaced) {
            mCenterX = w / 2f;
            mCenterY = h / 2f;
            mPlaced = true;
        }
    }

    /** Maps the bitmap's pixels to view coordinates. */
    private Matrix updateMatrix() {
        mMatrix.setTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postRotate(mRotation);
        mMatrix.postTranslate(mCenterX, mCenterY);
        return mMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        mBitmapPaint.setAlpha(mBitmapAlpha);
        canvas.drawBitmap(mBitmap, updateMatrix(), mBitmapPaint);
        if (mBorderVisibility) {
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            mMatrix.mapPoints(corners);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], mBorderPaint);
            }
        }
    }

    /** Whether the view point (x, y) lands on the bitmap. */
    private boolean isOnBitmap(float x, float y) {
        if (mBitmap == null) {
            return false;
        }
        updateMatrix().invert(mInverse);
        float[] point = {x, y};
        mInverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < mBitmap.getWidth() && point[1] < mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnBitmap(event.getX(), event.getY())) {
                    return false;
                }
                mDragging = true;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mListener != null) {
                    mListener.onStickerTouched(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture restarts from the fingers that stay down.
                startGesture(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    if (mLastSpan > 0) {
                        mScale *= span / mLastSpan;
                        mRotation += angle - mLastAngle;
                    }
                    mLastSpan = span;
                    mLastAngle = angle;
                }
                float x = midX(event, -1);
                float y = midY(event, -1);
                mCenterX += x - mLastX;
                mCenterY += y - mLastY;
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return mDragging;
    }

    private void startGesture(MotionEvent event, int leaving) {
        mLastX = midX(event, leaving);
        mLastY = midY(event, leaving);
        // The span and angle are taken afresh on the next move.
        mLastSpan = 0;
    }

    /** Mean x of the pointers down, leaving one out (or none, with -1). */
    private static float midX(MotionEvent event, int leaving) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                sum += event.getX(i);
                n++;
            }
        }
        return n == 0 ? event.getX() : sum / n;
    }

    private static float midY(MotionEvent event, int leaving) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                sum += event.getY(i);
                n++;
            }
        }
        return n == 0 ? event.getY() : sum / n;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
