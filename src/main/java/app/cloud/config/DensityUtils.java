package app.cloud.config;

/**
 * The callers' second name for {@link DensityUtil}: the same conversions.
 */
public final class DensityUtils extends DensityUtil {

    private DensityUtils() {
    }
}
