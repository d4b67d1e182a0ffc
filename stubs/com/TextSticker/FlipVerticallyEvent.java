// Stand-in for the text-sticker library's FlipVerticallyEvent (com.TextSticker): the icon mirrors the current sticker top to bottom.
package com.TextSticker;

import android.view.MotionEvent;

public class FlipVerticallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(false);
    }
}
