package core.log;

import common.log.Logger2;

/**
 * The name GestureHandler uses for {@link Logger2}: the same calls.
 */
public final class TagLogger extends Logger2 {

    private TagLogger() {
    }
}
