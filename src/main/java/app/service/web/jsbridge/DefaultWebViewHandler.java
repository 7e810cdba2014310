package app.service.web.jsbridge;

/**
 * Handles calls for a handler name the page has not registered: answers with an empty reply.
 */
public class DefaultWebViewHandler implements ExportCallback {
    @Override
    public void handle(String event, CallbackData data) {
        if (data != null) {
            data.onCallBack("");
        }
    }
}
