package libs.base.core.common.stat;

/**
 * Options of StatTracker: whether events are reported at all.
 */
public class StatOptions {
    public boolean enabled = true;
}
