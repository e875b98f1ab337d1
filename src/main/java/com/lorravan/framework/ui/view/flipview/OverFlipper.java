/*
 * Contract for over-flip effects that calculate from flip deltas, draw on a Canvas, and reset when
 * ended.
 */
package com.lorravan.framework.ui.view.flipview;

import android.graphics.Canvas;

public interface OverFlipper {
    boolean draw(Canvas canvas);
    float calculate(float delta, float overFlip, float lastOverFlip);
    float getTotalOverFlip();
    void overFlipEnded();
}
