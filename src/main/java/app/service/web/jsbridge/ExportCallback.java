package app.service.web.jsbridge;

/**
 * Handles one call a web page makes through the JS bridge: its data, and where to send the answer.
 */
public interface ExportCallback {

    void handle(String data, CallbackData callback);
}
