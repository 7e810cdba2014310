package app.base;

import base.common.BaseHelper;

/**
 * Adds only an empty Options holder to BaseHelper.
 */
public class AppBase extends BaseHelper {

    public static class Options {
    }

    /** Posted when the user cancels a purchase flow. */
    public static class PurchaseCanceledEvent {
    }
}
