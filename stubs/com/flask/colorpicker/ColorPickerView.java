// Stand-in for the colour picker library's ColorPickerView (com.flask.colorpicker): a grid of colour swatches; a tap selects one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum ColorShape {
        CIRCLE,
        SQUARE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorShape shape;
    private final int density;
    private int selectedColor;

    /**
     * density swatches a row: the first row is greys from white to black, the others hues around
     * the colour wheel, one lightness a row.
     */
    public ColorPickerView(Context context, int density, ColorShape shape, int initialColor) {
        super(context);
        this.density = Math.max(2, density);
        this.shape = shape;
        selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The swatch colour in the given cell. */
    int colorAt(int row, int column) {
        if (row == 0) {
            int grey = 255 - 255 * column / (density - 1);
            return Color.rgb(grey, grey, grey);
        }
        float hue = 360f * column / density;
        float value = 1f - 0.6f * (row - 1) / Math.max(1, density - 2);
        return Color.HSVToColor(new float[] {hue, 1f, value});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / density;
        for (int row = 0; row < density; row++) {
            for (int column = 0; column < density; column++) {
                int color = colorAt(row, column);
                float left = column * cell;
                float top = row * cell;
                boolean selected = color == selectedColor;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                float inset = cell * (selected ? 0.05f : 0.15f);
                if (shape == ColorShape.CIRCLE) {
                    canvas.drawCircle(left + cell / 2, top + cell / 2, cell / 2 - inset, paint);
                } else {
                    canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, paint);
                }
                if (selected) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell * 0.06f);
                    paint.setColor(Color.GRAY);
                    canvas.drawCircle(left + cell / 2, top + cell / 2, cell / 2 - inset, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float cell = (float) getWidth() / density;
            int column = Math.min(density - 1, Math.max(0, (int) (event.getX() / cell)));
            int row = Math.min(density - 1, Math.max(0, (int) (event.getY() / cell)));
            selectedColor = colorAt(row, column);
            invalidate();
        }
        return true;
    }
}
