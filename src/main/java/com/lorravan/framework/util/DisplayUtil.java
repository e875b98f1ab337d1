package com.lorravan.framework.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversion with the screen's display metrics.
 */
public class DisplayUtil {

    public static int dipToPixel(float dip) {
        // Uses the system display metrics and rounds to the nearest pixel: 3 dp at density 1.5
        // gives 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Uses the scaled density, so the user's font size setting changes the result.
     */
    public static int spTopx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
