package core.common;

/**
 * Base of the event catalogue (EventbusEvents); it adds no members of its own.
 */
public class BaseHelper {
}
