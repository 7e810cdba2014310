package com.solradex.wukongtv.util.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.service.web.jsbridge.CallbackData;
import app.service.web.jsbridge.DefaultWebViewHandler;
import app.service.web.jsbridge.ExportCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a JS bridge: the page calls WebViewJavascriptBridgeNative.send(handlerName, data,
 * callbackId); the handler registered under that name (else the default handler) gets the data on
 * the main thread and may answer through its CallbackData.
 */
public class BridgeWebView extends WebView {
    public static final String JS_NAME = "WebViewJavascriptBridgeNative";

    private final Map<String, ExportCallback> handlers = new HashMap<>();
    private ExportCallback defaultHandler = new DefaultWebViewHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_NAME);
    }

    public void setDefaultHandler(ExportCallback handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, ExportCallback handler) {
        handlers.put(name, handler);
    }

    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        post(() -> dispatch(handlerName, data, callbackId));
    }

    /** Hands one page call to its handler. */
    public void dispatch(String handlerName, String data, String callbackId) {
        ExportCallback handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handle(data, new CallbackData(this, callbackId, data));
        }
    }
}
