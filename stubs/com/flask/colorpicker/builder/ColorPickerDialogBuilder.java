// Stand-in for the colour picker library's ColorPickerDialogBuilder (com.flask.colorpicker): builds a dialog around a ColorPickerView.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int initialColor;
    private ColorPickerView.ColorShape shape = ColorPickerView.ColorShape.CIRCLE;
    private int density = 8;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setColorShape(ColorPickerView.ColorShape shape) {
        this.shape = shape;
        return this;
    }

    /** Swatches a row (and rows). */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /** The button hands back the selected colour (and it alone as all colours). */
    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        ColorPickerView view = new ColorPickerView(context, density, shape, initialColor);
        builder.setView(view);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveListener != null) {
                    int color = view.getSelectedColor();
                    positiveListener.onClick(dialog, color, new Integer[] {color});
                }
            });
        }
        return builder.create();
    }
}
