package com.lorravan.framework.ui.view.flipview;

import android.graphics.Canvas;

/**
 * Lets the first or last page follow a drag past it like a rubber band: the further it is
 * stretched, the less it moves, and it springs back when let go. It draws nothing itself; the
 * FlipView shifts the page by the over-flip returned from calculate.
 */
public class RubberBandOverFlipper implements OverFlipper {
    /** Share of the drag the page follows at the start of the stretch. */
    private static final float RESISTANCE = 0.5f;
    /** Stretch, in pixels, at which the page follows half as much as at the start. */
    private static final float HALF_STRETCH = 100f;

    private float mTotalOverFlip;

    @Override
    public boolean draw(Canvas canvas) {
        // Nothing to draw here; the offset returned from calculate is the whole effect.
        return false;
    }

    @Override
    public float calculate(float delta, float overFlip, float lastOverFlip) {
        // Back on a page, the stretch resets and the page sits at rest.
        if (overFlip == 0) {
            mTotalOverFlip = 0;
            return 0;
        }
        // From 0, a 20 px drag moves the page 10 px. From 100 px out, the same drag moves it only
        // 5 px.
        float next = lastOverFlip + delta * RESISTANCE / (1 + Math.abs(lastOverFlip) / HALF_STRETCH);
        // Pushed back, the band goes slack at its rest point and never stretches the other way.
        if (next * overFlip < 0) {
            next = 0;
        }
        mTotalOverFlip = next;
        return next;
    }

    @Override
    public float getTotalOverFlip() {
        return mTotalOverFlip;
    }

    @Override
    public void overFlipEnded() {
        mTotalOverFlip = 0;
    }
}
