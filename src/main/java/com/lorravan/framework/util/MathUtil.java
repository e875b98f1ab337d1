package com.lorravan.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * BigDecimal arithmetic that java.math lacks on Java 8.
 */
public class MathUtil {
    private static final int SCALE = 50;
    private static final BigDecimal TWO = new BigDecimal(2);

    /**
     * Square root to 50 decimal places: starts from the double root and refines it with Newton
     * steps x = (x + v / x) / 2. Zero gives zero.
     */
    public static BigDecimal sqrt(BigDecimal value) {
        if (value.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // A negative value gives a NaN root, and a value out of double range gives an infinite
        // one. Both throw NumberFormatException here.
        BigDecimal x = new BigDecimal(Math.sqrt(value.doubleValue()));
        // Each step doubles the correct digits: 16 from the double, so three steps pass 50.
        for (int i = 0; i < 3; i++) {
            // Both divisions round at 50 places, so the result always has scale 50.
            x = x.add(value.divide(x, SCALE, RoundingMode.HALF_UP)).divide(TWO, SCALE, RoundingMode.HALF_UP);
        }
        return x;
    }
}
