package com.telrania.macho.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Paints a sticker with a finger. The view is the sticker's size on a transparent ground; strokes
 * colour only the sticker's opaque pixels. In single-colour mode every stroke takes the current
 * brush colour, in multi-colour mode each stroke keeps the colour it was drawn with. Strokes are
 * kept in a history for undo and redo.
 */
class KtStickerPaintView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private class Stroke(val path: Path, val color: Int)

    private var mBitmap: Bitmap? = null
    private val mStrokes = ArrayList<Stroke>()
    private val mUndone = ArrayList<Stroke>()
    private var mCurrent: Stroke? = null
    private var mBrushColor = Color.BLACK
    private var mMultiColorMode = false
    private var mBrushVisible = true
    private var mBrushX = -1f
    private var mBrushY = -1f

    private val mBrushSize = 20 * resources.displayMetrics.density
    private val mBitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mBrushSize
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Only the sticker's opaque pixels take the colour
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        alpha = STROKE_ALPHA
    }
    private val mCursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.WHITE
    }

    /** Throws IllegalArgumentException for a missing, recycled or empty bitmap. */
    fun setBitmap(bitmap: Bitmap?) {
        require(bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) { "unusable bitmap" }
        mBitmap = bitmap
        mStrokes.clear()
        mUndone.clear()
        requestLayout()
        invalidate()
    }

    fun setBrushColor(color: Int) {
        mBrushColor = color
        invalidate()
    }

    fun setMultiColorMode(multiColorMode: Boolean) {
        mMultiColorMode = multiColorMode
        invalidate()
    }

    fun setBrushVisibility(visible: Boolean) {
        mBrushVisible = visible
        invalidate()
    }

    fun onUndoClick() {
        if (mStrokes.isNotEmpty()) {
            mUndone.add(mStrokes.removeAt(mStrokes.size - 1))
            invalidate()
        }
    }

    fun onRedoClick() {
        if (mUndone.isNotEmpty()) {
            mStrokes.add(mUndone.removeAt(mUndone.size - 1))
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bitmap = mBitmap
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            setMeasuredDimension(bitmap.width, bitmap.height)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = mBitmap ?: return
        // The strokes are composed over the sticker in a layer of their own, so SRC_ATOP reads
        // the sticker's alpha and not what lies under the view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(bitmap, 0f, 0f, mBitmapPaint)
        for (stroke in mStrokes) {
            drawStroke(canvas, stroke)
        }
        mCurrent?.let { drawStroke(canvas, it) }
        canvas.restoreToCount(layer)
        if (mBrushVisible && mBrushX >= 0) {
            canvas.drawCircle(mBrushX, mBrushY, mBrushSize / 2, mCursorPaint)
        }
    }

    private fun drawStroke(canvas: Canvas, stroke: Stroke) {
        mStrokePaint.color = if (mMultiColorMode) stroke.color else mBrushColor
        mStrokePaint.alpha = STROKE_ALPHA
        canvas.drawPath(stroke.path, mStrokePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mBitmap == null) {
            return false
        }
        val x = event.x
        val y = event.y
        mBrushX = x
        mBrushY = y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val path = Path()
                path.moveTo(x, y)
                // A tap leaves a dot
                path.lineTo(x + 0.1f, y)
                mCurrent = Stroke(path, mBrushColor)
            }
            MotionEvent.ACTION_MOVE -> mCurrent?.path?.lineTo(x, y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mCurrent?.let {
                    it.path.lineTo(x, y)
                    mStrokes.add(it)
                    // A new stroke ends the redo history
                    mUndone.clear()
                }
                mCurrent = null
            }
        }
        invalidate()
        return true
    }

    companion object {
        private const val STROKE_ALPHA = 200
    }
}
