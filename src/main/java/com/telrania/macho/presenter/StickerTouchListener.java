package com.telrania.macho.presenter;

/** Told when an image sticker is touched; BackgroundsActivity.sPosition then holds its index. */
public interface StickerTouchListener {
    void onTouch();
}
