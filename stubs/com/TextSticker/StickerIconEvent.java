// Stand-in for the text-sticker library's icon event (com.TextSticker): what a corner icon does with the gesture on it.
package com.TextSticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
