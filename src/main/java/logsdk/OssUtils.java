package logsdk;

/**
 * Called by StatReporter2 before each new log client is made; the log SDK needs no global
 * set-up, so there is nothing to prepare.
 */
public class OssUtils {

    public static void setup() {
    }
}
