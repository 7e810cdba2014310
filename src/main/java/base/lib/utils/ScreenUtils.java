package base.lib.utils;

import app.cloud.config.DensityUtil;

/**
 * The callers' name ScreenUtils for {@link DensityUtil}: screen metrics and dp conversion.
 */
public final class ScreenUtils extends DensityUtil {

    private ScreenUtils() {
    }
}
