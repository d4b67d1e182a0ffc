// Stand-in for the text-sticker library's TextSticker (com.TextSticker): a sticker that draws its text over an optional background.
package com.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private static final int PADDING = 24;

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private Drawable background;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(60f);
        resizeText();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        resizeText();
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        resizeText();
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
        resizeText();
    }

    /** A negative skew slants the text to the right, like italics. */
    public void setSkew(float skew) {
        paint.setTextSkewX(skew);
        resizeText();
    }

    public void setUnderline(boolean underline) {
        paint.setUnderlineText(underline);
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    public void setTextColor(int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        resizeText();
    }

    /** A shadow of the given radius, offset by the same amount; 0 removes it. */
    public void setShadow(float radius) {
        if (radius > 0) {
            paint.setShadowLayer(radius, radius, radius, Color.DKGRAY);
        } else {
            paint.clearShadowLayer();
        }
    }

    /** 0 (invisible) to 255 (opaque). */
    public void setOpacity(int alpha) {
        paint.setAlpha(alpha);
    }

    /** Fits the box to the text at its current size and style. */
    public void resizeText() {
        int textWidth = 0;
        for (String line : text.split("\n", -1)) {
            textWidth = Math.max(textWidth, (int) Math.ceil(paint.measureText(line)));
        }
        textWidth = Math.max(textWidth, 1);
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth).setAlignment(alignment).build();
        width = textWidth + 2 * PADDING;
        height = layout.getHeight() + 2 * PADDING;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        canvas.save();
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
        canvas.restore();
    }
}
