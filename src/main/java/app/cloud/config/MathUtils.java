package app.cloud.config;

import java.math.BigDecimal;

/**
 * Rounding to a number of decimals (half up).
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
