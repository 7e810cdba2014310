package app.base;

import lib.core.BaseHelper;

/**
 * Adds only an empty Options holder to BaseHelper.
 */
public class AppBase extends BaseHelper {

    public static class Options {
    }
}
