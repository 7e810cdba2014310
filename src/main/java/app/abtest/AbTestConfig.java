package app.abtest;

/**
 * The A/B test group this install belongs to for the export-quality offer. No group is assigned
 * unless one is set here; ENABLED_TAG names the group that gets the first-click offer.
 */
public class AbTestConfig {
    public static final String ENABLED_TAG = "export_quality_b";
    public static String AB_TEST_GROUP = "";
}
