package app.network.message;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import c.g0.a.network.config.ConfigManager;

import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.network.GPNetwork;
import com.solradex.wukongtv.util.apk.DownloadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import stubserver.ServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class BaseResultMessageTest extends ServerTestBase {

    @Test
    public void anAnswerOfMinus997FetchesTheConfigAndDownloadsItsUpdate() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the device clock an hour off the server's: the server answers the signed request with -997
        ConfigManager.getInstance().getConfig().setTime(-3600);
        new GPNetwork().get(new BaseResultMessage() {
            @Override
            public JSONObject buildJson(JSONObject params) {
                return params;
            }

            @Override
            public String getUrl() {
                return "https://onlinedemo.api.videoapp.example/user/profile/getUserInfo";
            }

            @Override
            public GPHandlerMessage buildResult(int result, String errno, String errmsg, JSONObject data) {
                return null;
            }
        });
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertTrue(Math.abs(ConfigManager.getInstance().getConfig().time) < 60);

        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ixtedex-1.0.5.apk");
        waitFor(apk::isFile);
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/update/ixtedex-1.0.5.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }
}
