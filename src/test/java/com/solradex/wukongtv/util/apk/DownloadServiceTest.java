package com.solradex.wukongtv.util.apk;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import c.g0.a.network.config.ConfigManager;

import com.solradex.manager.Http;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.xutils.common.util.MD5;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import app.net.ServerHost;
import stubserver.ServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static start.Wait.waitFor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadManager.class)
public class DownloadServiceTest extends ServerTestBase {

    @Test
    public void theUpdateNamedByTheConfigIsDownloaded() throws Exception {
        byte[] apk = "update package".getBytes("UTF-8");
        File served = new File(state, "uploads/update/app.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);
        ConfigManager.getInstance().getConfig().setUpdateUrl(System.getProperty(ServerHost.KEY) + "files/uploads/update/app.apk");
        ConfigManager.getInstance().getConfig().setApkMd5(MD5.md5(served));

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Context app = ApplicationProvider.getApplicationContext();
        File downloaded = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void aDownloadWithoutParamsIsStoredAtTheTarget() throws Exception {
        byte[] data = "stored file".getBytes("UTF-8");
        File served = new File(state, "uploads/plain.bin");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), data);
        File target = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "plain.bin");
        Http.download(System.getProperty(ServerHost.KEY) + "files/uploads/plain.bin", null, target.getPath(), null);
        waitFor(target::exists);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void anUploadWithoutParamsSendsTheFile() throws Exception {
        String base = System.getProperty(ServerHost.KEY);
        String token = new JSONObject(new String(new URL(base + "user/token/feedback").openStream().readAllBytes(), "UTF-8")).getJSONObject("data").getString("token");
        byte[] data = "uploaded file".getBytes("UTF-8");
        Http.upload(base + "upload?token=" + token + "&key=feedback/plain.png", null, data, null);
        File stored = new File(state, "uploads/feedback/plain.png");
        waitFor(stored::exists);
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
    }
}
