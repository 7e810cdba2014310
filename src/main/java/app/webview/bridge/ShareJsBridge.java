/*
 * Exposes share methods to page JavaScript. Each one forwards a value from the page to the
 * WebViewController that registered it: whether the share button is visible, and the title, image
 * and description kept in its ShareInfo.
 */
package app.webview.bridge;

import android.webkit.JavascriptInterface;

public class ShareJsBridge {
    public WebViewController controller;

    public ShareJsBridge(WebViewController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void showShareBoolean(String showShare) {
        // Only the exact string "true" shows the button; null, "TRUE" or anything else hides it.
        if ("true".equals(showShare)) {
            controller.updateShareButton(true);
        } else {
            controller.updateShareButton(false);
        }
    }

    @JavascriptInterface
    public void showTitle(String title) {
        // The title, image and description are only stored; they take effect when the user taps
        // share and the ShareInfo reaches the ShareClickListener.
        controller.setShareTitle(title);
    }

    @JavascriptInterface
    public void showImg(String url) {
        controller.setSharePic(url);
    }

    @JavascriptInterface
    public void showDesc(String desc) {
        controller.setDesc(desc);
    }
}
