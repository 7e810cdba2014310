package app.webview.bridge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.solradex.wukongtv.module.webview.WKTVWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The bridged web page loads its url and hands page calls to the registered callback. */
@RunWith(RobolectricTestRunner.class)
public class BridgedWebPageTest {

    @Test
    public void loadsTheUrlAndPassesBridgeCallsOn() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WKTVWebViewActivity.class)
                .putExtra("Url", "http://www.videoapp.example/act")
                .putExtra("Title", "Act");
        WKTVWebViewActivity page = Robolectric.buildActivity(WKTVWebViewActivity.class, intent).setup().get();
        WebViewController controller = page.controller;
        // web pages go through the app.server setting, as the other URLs
        assertEquals(app.net.ServerHost.url("http://www.videoapp.example/act"), Shadows.shadowOf(controller.webView).getLastLoadedUrl());

        final String[] got = new String[1];
        controller.setCallbackListener((event, data) -> got[0] = event);
        controller.webView.send("WukongCallback", "{\"action\":\"close\"}", "7");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"action\":\"close\"}", got[0]);
    }
}
