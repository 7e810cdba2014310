/*
 * Polled query telling an upload whether it should stop.
 */
package app.common.kit.upload.cancel;

public interface CancelCheck {

    public boolean isCancelled();

}
