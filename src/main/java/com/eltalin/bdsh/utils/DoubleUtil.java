/*
 * Rounds doubles to one decimal place for display.
 */
package com.eltalin.bdsh.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 小数取舍
 */
public class DoubleUtil {

    /**
     * 四舍五入保留一位小数，按十进制写法取舍（0.15 → 0.2，1.04 → 1.0）
     */
    public static double changeDouble1(double d) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 0.15 rounds as
        // "0.15" and not as its slightly smaller binary value.
        return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }
}
