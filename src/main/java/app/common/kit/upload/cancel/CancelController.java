/*
 * Holds a replaceable CancelCheck that is passed into cancellable uploads inside the controller;
 * the check can be swapped after construction through the setter.
 */
package app.common.kit.upload.cancel;

public class CancelController {

    public CancelCheck cancelCheck;

    public CancelController(CancelCheck cancelCheck) {
        this.cancelCheck = cancelCheck;
    }

    public CancelCheck getCancelCheck() {
        return cancelCheck;
    }

    public void setCancelCheck(CancelCheck cancelCheck) {
        this.cancelCheck = cancelCheck;
    }
}
