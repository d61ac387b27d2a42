package com.photo.frame;

/**
 * What the bottom views ask of the screen that hosts them, beside their own panels.
 */
public interface PhotoFrameToolHost {
    /**
     * In PhotoToolActivity both open a dialog whose result is placed on the picture.
     */
    void showStickers();

    void showText();
}
