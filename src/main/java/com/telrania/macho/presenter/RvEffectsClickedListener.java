package com.telrania.macho.presenter;

/** Told the position of the tapped effect: 0 is the original, then the effects in order. */
public interface RvEffectsClickedListener {
    void onRvEffectsClick(int position);
}
