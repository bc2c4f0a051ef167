package com.jalbero.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LYFormatUtils {
    /** Rounds half up to two decimals (yuan and fen). */
    public static float formatFloatRound(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}
