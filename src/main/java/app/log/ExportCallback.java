package app.log;

import common.log.Logger2;

/**
 * The debug logger the subtitle animations and the player scale view call under this name; it is
 * Logger2.
 */
public class ExportCallback extends Logger2 {
}
