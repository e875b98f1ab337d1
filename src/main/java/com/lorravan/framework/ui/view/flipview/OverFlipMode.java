/*
 * Selects which over-flip effect OverFlipperFactory builds: glow or rubber band.
 */
package com.lorravan.framework.ui.view.flipview;

public enum OverFlipMode
{
    GLOW ,
    RUBBER_BAND
}
