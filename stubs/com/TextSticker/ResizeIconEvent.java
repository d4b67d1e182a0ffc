// Stand-in for the text-sticker library's ResizeIconEvent (com.TextSticker): dragging the icon scales and turns the current sticker.
package com.TextSticker;

import android.view.MotionEvent;

public class ResizeIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event.getX(), event.getY());
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
