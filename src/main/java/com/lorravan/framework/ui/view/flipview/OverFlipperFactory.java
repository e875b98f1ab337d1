/*
 * Maps an OverFlipMode to its effect: glow receives the FlipView, rubber band takes nothing; a
 * null mode makes the switch throw.
 */
package com.lorravan.framework.ui.view.flipview;

public class OverFlipperFactory {

    static OverFlipper create(FlipView flipView, OverFlipMode mode) {
        switch (mode) {
            case GLOW:
                return new GlowOverFlipper(flipView);
            case RUBBER_BAND:
                return new RubberBandOverFlipper();
            default:
                return null;
        }
    }
}
