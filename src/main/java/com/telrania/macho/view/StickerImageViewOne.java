package com.telrania.macho.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrania.macho.R;
import com.telrania.macho.activities.BackgroundsActivity;
import com.telrania.macho.presenter.StickerTouchListener;

/**
 * An image sticker: one finger drags it, two pinch and turn it. While enabled it shows a border
 * and a delete handle at its top left corner. A touch sets BackgroundsActivity.sPosition to its
 * index among its parent's children and tells the StickerTouchListener; the delete handle removes
 * it from its parent and tells the StickerImageTouchListener its index. It is as big as its image,
 * and a touch where it shows nothing (a transparent pixel, or the padding away from the handle)
 * goes to the views beneath.
 */
@SuppressLint("ViewConstructor")
public class StickerImageViewOne extends ImageView {

    public interface StickerImageTouchListener {
        void onDelete(int position);
    }

    private StickerImageTouchListener mStickerImageTouchListener;
    private StickerTouchListener mStickerTouchListener;
    private Drawable mDeleteIcon;
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHandleSize;
    private boolean mIsEnabled = true;
    private boolean mIsOnDelete;
    private float mDownRawX, mDownRawY, mDownTranslationX, mDownTranslationY;
    private float mDownSpacing, mDownAngle, mDownScale, mDownRotation;

    public StickerImageViewOne(Context context, StickerImageTouchListener stickerImageTouchListener, StickerTouchListener stickerTouchListener) {
        super(context);
        mStickerImageTouchListener = stickerImageTouchListener;
        mStickerTouchListener = stickerTouchListener;
        mDeleteIcon = context.getDrawable(R.drawable.icon_sticker_delete);
        mHandleSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(mHandleSize / 2, mHandleSize / 2, mHandleSize / 2, mHandleSize / 2);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3f);
    }

    public void enable() {
        mIsEnabled = true;
        invalidate();
    }

    public void disable() {
        mIsEnabled = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As big as its image and the handle's padding, however its parent lays it out.
        super.onMeasure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsEnabled) {
            int half = mHandleSize / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
            mDeleteIcon.setBounds(0, 0, mHandleSize, mHandleSize);
            mDeleteIcon.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsOnDelete = mIsEnabled && event.getX() < mHandleSize && event.getY() < mHandleSize;
                if (!mIsOnDelete && !showsImageAt(event.getX(), event.getY())) {
                    // Nothing of the sticker shows here: the touch goes to the views beneath.
                    return false;
                }
                if (getParent() != null) {
                    BackgroundsActivity.sPosition = ((ViewGroup) getParent()).indexOfChild(this);
                }
                mStickerTouchListener.onTouch();
                // Screen coordinates, which do not move with the sticker itself.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mDownSpacing = spacing(event);
                    mDownAngle = angle(event);
                    mDownScale = getScaleX();
                    mDownRotation = getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsOnDelete) {
                    break;
                }
                if (event.getPointerCount() >= 2 && mDownSpacing > 0) {
                    float scale = mDownScale * spacing(event) / mDownSpacing;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(mDownRotation + angle(event) - mDownAngle);
                } else if (event.getPointerCount() == 1) {
                    setTranslationX(mDownTranslationX + event.getRawX() - mDownRawX);
                    setTranslationY(mDownTranslationY + event.getRawY() - mDownRawY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on from where the fingers left the sticker.
                mDownSpacing = 0;
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mDownRawX = event.getRawX(remaining);
                mDownRawY = event.getRawY(remaining);
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_UP:
                if (mIsOnDelete && event.getX() < mHandleSize && event.getY() < mHandleSize && getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    int position = parent.indexOfChild(this);
                    parent.removeView(this);
                    mStickerImageTouchListener.onDelete(position);
                }
                mIsOnDelete = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Whether the image, drawn at its own size inside the padding, shows a pixel at (x, y). */
    private boolean showsImageAt(float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        int bitmapX = (int) x - getPaddingLeft();
        int bitmapY = (int) y - getPaddingTop();
        return bitmapX >= 0 && bitmapY >= 0 && bitmapX < bitmap.getWidth() && bitmapY < bitmap.getHeight()
                && Color.alpha(bitmap.getPixel(bitmapX, bitmapY)) != 0;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
    }
}
