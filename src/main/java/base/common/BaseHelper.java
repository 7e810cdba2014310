package base.common;

/**
 * Common base of the holder classes that group nested event and payload types.
 */
public class BaseHelper {
}
