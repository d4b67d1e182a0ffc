/*
 * Holds a Context and offers screen helpers built on it: applying the bundled font down a view
 * tree, checking the network through PictilesUtils, drawing a view into a bitmap, and sizing a
 * bitmap to fit the screen.
 */
package com.telrania.macho.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyUtils {

    private final Context context;

    public MyUtils(Context context) {
        this.context = context;
    }

    /** Sets the app's font on every TextView below root. */
    public void setFont(View root) {
        // The asset is loaded again on each call to setFont.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        applyFont(root, typeface);
    }

    private void applyFont(View view, Typeface typeface) {
        // TextView is tested first, so subclasses such as Button and EditText get the font too;
        // leaf views of other kinds are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return PictilesUtils.isNetworkAvailable(context);
    }

    /** Draws the laid-out view at its size. */
    public Bitmap loadBitmapFromView(View view) {
        // Uses the view's current size, so the view must already be laid out: Bitmap.createBitmap
        // throws when width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** {width, height} fitting the bitmap's aspect into the screen less the margin; zeros when it can't. */
    public int[] bitmapCalculations(Bitmap bitmap, int margin) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = metrics.widthPixels - margin;
        int maxHeight = metrics.heightPixels - margin;
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return new int[]{0, 0};
        }
        // The smaller ratio keeps the whole bitmap inside the box: a 2000x1000 bitmap in a
        // 1000x1800 area gives min(0.5, 1.8) = 0.5, so 1000x500.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return new int[]{Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale)};
    }
}
