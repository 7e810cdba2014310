/*
 * Declares an app-level type that adds nothing to EventBus.
 */
package app.base;

import base.event.EventBus;

public class AppConfig extends EventBus {

}
