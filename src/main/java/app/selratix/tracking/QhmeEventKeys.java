package app.selratix.tracking;

/**
 * Stat event names of the packaging screen, and the choices it reports when the user moves on:
 * picture watermark, text watermark and opening title.
 */
public class QhmeEventKeys {

    /** Bottom tabs of the packaging screen: opening title, cover, watermark. */
    public static final String[] packagingBottomEvents = {
            "qhme_packaging_head", "qhme_packaging_cover", "qhme_packaging_watermark"};

    /** Picture watermark state. */
    public static int sessionCount;
    /** Text watermark state. */
    public static int retryCount;
    /** Selected opening title. */
    public static int failureCount;
}
