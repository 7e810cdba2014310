package app.service.web.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Answers one call that a page made through the bridge: the reply goes back to the page's
 * WebViewJavascriptBridge.onResponse(callbackId, data).
 */
public class CallbackData {
    public final WebView webView;
    public final String callbackId;
    public final String data;

    public CallbackData(WebView webView, String callbackId, String data) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.data = data;
    }

    public void onCallBack(final String response) {
        if (webView == null || callbackId == null) {
            return;
        }
        webView.post(() -> webView.evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge.onResponse("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(response == null ? "" : response) + ")", null));
    }
}
