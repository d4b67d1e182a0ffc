/*
 * Lets the user trace a freehand outline over a bitmap that has been fitted and centred on screen,
 * then cuts out the enclosed region with feathered edges. The fitted copy kept in mBitmapTemp is
 * the base that reset, flip and blur start from, while rotation always rebuilds from
 * mBitmapOriginal. Touch events record the outline twice: as a dashed Path in view coordinates for
 * display, and as a point list that getBitmap shifts by the bitmap offsets into bitmap
 * coordinates. Once an outline is closed, tracing stays locked until reset, flip or rotate.
 */
package com.telrania.macho.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telrania.macho.activities.EraseCropActivity;

import java.util.ArrayList;
import java.util.List;

public final class FreeCropView extends View {

	/**
	 * mBitmap is what gets drawn and masked, mBitmapTemp is the unmasked base it returns to, and
	 * mBitmapTouch is the magnifier image, which is null while hidden.
	 */
	private Bitmap mBitmap, mBitmapOriginal, mBitmapTemp, mBitmapTouch;
	private Context mContext;
	private ImageTouchListener mImageTouchListener;
	/**
	 * Outline vertices in view pixels, truncated to int; the list is cleared on ACTION_DOWN and on
	 * reset, flip and rotate.
	 */
	private List<Point> mListPoints;
	private Paint mPaintBitmapTouch, mPaintPath;
	private Path mPath;

	/**
	 * mIsInBounds is true only while a trace that began inside the bitmap is in progress, and
	 * mIsTouchable goes false once a trace closes.
	 */
	private boolean mIsImageInstructionVisible, mIsInBounds, mIsTouchable;
	/**
	 * The offsets give the bitmap's top-left corner in the view, so view x minus mXOffsetBitmap
	 * gives a bitmap column.
	 */
	private float mBlurRadius, mDisplayHeight, mDisplayWidth, mXOffsetBitmap,
			mXStart, mXTouch, mYOffsetBitmap, mYStart, mYTouch;
	/**
	 * Total rotation in degrees, kept at 0, 90, 180 or 270.
	 */
	private int mRotation;

	public FreeCropView(Context context) {
		super(context);
		mBlurRadius = 40f;
		mListPoints = new ArrayList<Point>();
		mIsImageInstructionVisible = true;
		mIsTouchable = true;
		mIsInBounds = false;
		init(context);
	}

	public FreeCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBlurRadius = 40f;
		mListPoints = new ArrayList<Point>();
		mIsImageInstructionVisible = true;
		mIsTouchable = true;
		mIsInBounds = false;
		init(context);
	}

	public FreeCropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBlurRadius = 40f;
		mListPoints = new ArrayList<Point>();
		mIsImageInstructionVisible = true;
		mIsTouchable = true;
		mIsInBounds = false;
		init(context);
	}

	/**
	 * Masks from mBitmapTemp rather than the current mBitmap, so repeated setBlur calls change the
	 * feather instead of cutting an already cut image; only the dashed outline is cleared, and the
	 * point list keeps the shape.
	 */
	private void blurEdges() {
		mPath.reset();
		mBitmap = mBitmapTemp;
		mBitmap = getBitmap();
		invalidate();
	}

	/**
	 * Theme action bar height in pixels, or 0 when the theme defines none.
	 */
	private int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		if (mContext.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true))
			return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		return 0;
	}

	// Draws the blurred crop path and keeps only the bitmap pixels inside it
	private Bitmap getBitmap() {
		// The output matches mBitmap's size and starts transparent, so an empty point list yields
		// a fully transparent bitmap.
		Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), mBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The default fill style plus a normal blur turns the outline into a soft alpha mask, and
		// the fill closes the path implicitly.
		paint.setMaskFilter(new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));
		Path path = new Path();
		float xPoint, yPoint;
		for (int i = 0; i < mListPoints.size(); i++) {
			xPoint = mListPoints.get(i).x - mXOffsetBitmap;
			yPoint = mListPoints.get(i).y - mYOffsetBitmap;
			if (i == 0)
				path.moveTo(xPoint, yPoint);
			else
				path.lineTo(xPoint, yPoint);
		}
		canvas.drawPath(path, paint);
		// SRC_IN keeps bitmap pixels only where the mask has alpha and scales them by it, which
		// feathers the cut edge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		return bitmap;
	}

	private void init(Context context) {
		mContext = context;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		mDisplayWidth = displayMetrics.widthPixels;
		mDisplayHeight = displayMetrics.heightPixels - getActionBarHeight();
		mPaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintPath.setColor(Color.BLACK);
		mPaintPath.setStrokeWidth(15f);
		mPaintPath.setStyle(Style.STROKE);
		mPaintPath.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		mPath = new Path();
		mPaintBitmapTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Scales by display width when the image is at least as wide as tall, otherwise by the
	 * available height, then centres it. Example in a 1080 by 1776 area: a 2000 by 1000 image
	 * scales by 0.54 to 1080 by 540, with offsets 0 and 618.
	 */
	private void setBitmap(Bitmap bitmap) {
		float scaleFactor;
		if (bitmap.getWidth() > bitmap.getHeight() || bitmap.getHeight() <= bitmap.getWidth())
			scaleFactor = mDisplayWidth / bitmap.getWidth();
		else
			scaleFactor = mDisplayHeight / bitmap.getHeight();
		
		mBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleFactor), (int) (bitmap.getHeight() * scaleFactor), false);
		mXOffsetBitmap = (mDisplayWidth - mBitmap.getWidth()) / 2;
		mYOffsetBitmap = (mDisplayHeight - mBitmap.getHeight()) / 2;
		
		// Shrink the bitmap proportionally when it still overflows the display
		if (mXOffsetBitmap < 0f || mYOffsetBitmap < 0f) {
			float widthBitmap = mBitmap.getWidth();
			float heightBitmap = mBitmap.getHeight();
			
			if (mXOffsetBitmap < 0f) {
				mBitmap = Bitmap.createScaledBitmap(mBitmap, (int)(widthBitmap - (-mXOffsetBitmap * 2)), (int)(heightBitmap - (-(heightBitmap / (widthBitmap / mXOffsetBitmap))) * 2), false);
			} else if (mYOffsetBitmap < 0f) {
				// Example: a 1920 by 1728 image in a 1920 by 1016 area has a y offset of -356, so
				// 712 is trimmed from the height and about 791 from the width, giving 1128 by 1016
				// at the same aspect ratio.
				mBitmap = Bitmap.createScaledBitmap(mBitmap, (int)(widthBitmap - (-(widthBitmap / (heightBitmap / mYOffsetBitmap)) * 2)), (int)(heightBitmap - (-mYOffsetBitmap * 2)), false);
			}
			mXOffsetBitmap = (mDisplayWidth - mBitmap.getWidth()) / 2;
			mYOffsetBitmap = (mDisplayHeight - mBitmap.getHeight()) / 2;
		}
		// The fitted image becomes the base that reset, flip and blur return to.
		mBitmapTemp = mBitmap;
		invalidate();
	}

	private void showToastMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Becomes true as soon as ACTION_DOWN records a point, before the outline is closed.
	 */
	public boolean isImageCropped() {
		return mListPoints.size() > 0;
	}

	public void onCropClick() {
		if (mListPoints.size() > 0) {
			
			EraseCropActivity.bitmapinformation(getBitmap());
			
			if (mImageTouchListener != null)
				mImageTouchListener.onCompleted();
		} else
			showToastMessage("Please Crop the Image...");
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// The bitmap is drawn at its offsets, while the path is already in view coordinates,
			// so the two line up.
			canvas.drawBitmap(mBitmap, mXOffsetBitmap, mYOffsetBitmap, null);
			canvas.drawPath(mPath, mPaintPath);
		}
		if (mBitmapTouch != null)
			canvas.drawBitmap(mBitmapTouch, mXTouch - 100f, mYTouch - 300f, mPaintBitmapTouch);
	}

	public void onFlipClick() {
		try {
			if (mBitmapTemp != null) {
				mIsTouchable = true;
				mPath.reset();
				mListPoints.clear();
				Matrix matrix = new Matrix();
				// Mirrors left to right, or top to bottom at 90 or 270 degrees, about the centre;
				// the result replaces mBitmapTemp, so the flip persists until a rotation rebuilds
				// from the original.
				matrix.postScale((mRotation == 90 || mRotation == 270) ? 1f : -1f, (mRotation == 90 || mRotation == 270) ? -1f : 1f, mBitmapTemp.getWidth() / 2, mBitmapTemp.getHeight() / 2);
				mBitmap = mBitmapTemp = Bitmap.createBitmap(mBitmapTemp, 0, 0, mBitmapTemp.getWidth(), mBitmapTemp.getHeight(), matrix, true);
				invalidate();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the outline and any applied mask, restores mBitmapTemp and allows a new trace.
	 */
	public void onResetClick() {
		mIsTouchable = true;
		mPath.reset();
		mListPoints.clear();
		mBitmap = mBitmapTemp;
		invalidate();
	}

	public void onRotateClick() {
		try {
			if (mBitmapOriginal != null) {
				mIsTouchable = true;
				mPath.reset();
				mListPoints.clear();
				Matrix matrix = new Matrix();
				mRotation += 90;
				// Applies the total angle to the original instead of stepping the current bitmap,
				// so earlier rotations and flips are not carried over.
				matrix.postRotate(mRotation, mBitmapOriginal.getWidth() / 2, mBitmapOriginal.getHeight() / 2);
				
				if (mRotation == 360)
					mRotation = 0;
				mBitmap = Bitmap.createBitmap(mBitmapOriginal, 0, 0, mBitmapOriginal.getWidth(), mBitmapOriginal.getHeight(), matrix, true);
				// Refits and recentres, because width and height swap at 90 and 270 degrees, and
				// this also replaces mBitmapTemp.
				setBitmap(mBitmap);
				invalidate();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the instruction is showing, every touch is reported to the listener and no tracing
		// happens.
		if (mIsImageInstructionVisible && mImageTouchListener != null)
			mImageTouchListener.onImageTouch();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mIsImageInstructionVisible)
				break;
			if (!mIsTouchable) {
				showToastMessage("Click on Crop Button...");
				break;
			}
			try {
				// A touch on or outside the bitmap rectangle starts no trace.
				if (event.getX() <= mXOffsetBitmap || event.getX() >= mXOffsetBitmap + mBitmap.getWidth() || event.getY() <= mYOffsetBitmap || event.getY() >= mYOffsetBitmap + mBitmap.getHeight())
					break;
				mXStart = event.getX();
				mYStart = event.getY();
				mListPoints.clear();
				mListPoints.add(new Point((int) event.getX(), (int) event.getY()));
				mIsInBounds = true;
				mPath.moveTo(event.getX(), event.getY());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsImageInstructionVisible || !mIsInBounds)
				break;
			try {
				// Moves outside the bitmap are skipped but the trace stays active, so a straight
				// segment joins the outline when the finger comes back.
				if (event.getX() <= mXOffsetBitmap || event.getX() >= mXOffsetBitmap + mBitmap.getWidth() || event.getY() <= mYOffsetBitmap || event.getY() >= mYOffsetBitmap + mBitmap.getHeight())
					break;
				mPath.lineTo(event.getX(), event.getY());
				mBitmapTouch = null;
				// Magnified preview of the area around the touch point, sampled from this view
				if (event.getX() > 50f && event.getX() < getWidth() - 50f
						&& event.getY() > 50f
						&& event.getY() < getHeight() - 50f) {
					// The 50-pixel margin checked above keeps the 100 by 100 sample inside the
					// drawing cache, and the sample is then doubled to 200 by 200.
					setDrawingCacheEnabled(true);
					mBitmapTouch = Bitmap.createScaledBitmap(Bitmap.createBitmap(getDrawingCache(), (int) event.getX() - 50, (int) event.getY() - 50, 100, 100), 200, 200, false);
					setDrawingCacheEnabled(false);

					mXTouch = event.getX();
					mYTouch = event.getY();
				}
				mListPoints.add(new Point((int) event.getX(), (int) event.getY()));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			try {
				mBitmapTouch = null;
				if (!mIsImageInstructionVisible && mIsInBounds) {
					// Closes the outline back to its start point and locks tracing until reset,
					// flip or rotate.
					mPath.lineTo(mXStart, mYStart);
					mIsTouchable = false;
					mIsInBounds = false;
					showToastMessage("Click on Crop Button...");
				}
				// The instruction flag clears only once the listener reports its instruction as
				// GONE.
				if (mIsImageInstructionVisible && mImageTouchListener != null
						&& mImageTouchListener.getVisibilityOfImageInstruction() == View.GONE)
					mIsImageInstructionVisible = false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Sets the feather radius and immediately re-masks the current outline.
	 */
	public void setBlur(int blurRadius) {
		mBlurRadius = blurRadius;
		blurEdges();
	}

	public void setListener(ImageTouchListener imageTouchListener) {
		mImageTouchListener = imageTouchListener;
	}

	public void setOriginalBitmap(Bitmap bitmap) {
		mBitmapOriginal = bitmap;
		setBitmap(mBitmapOriginal);
	}

	/**
	 * The host reports instruction visibility, which is polled on lift; onImageTouch fires on any
	 * touch while the instruction shows, and onCompleted fires after a crop.
	 */
	public interface ImageTouchListener {
		public int getVisibilityOfImageInstruction();

		public void onCompleted();

		public void onImageTouch();
	}
}
