package app.common.kit.upload;

import androidx.test.core.app.ApplicationProvider;

import app.login.request.FacebookLoginRequest;

import com.ixtedex.master.login.auth.model.FacebookAuthInfo;
import com.ixtedex.master.login.model.LoginRemoteData;
import com.ixtedex.master.login.user.User;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import app.http.SimpleRemoteCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest extends ServerTestBase {

    @Test
    public void aComposedVideoIsUploadedWithAVideoToken() throws Exception {
        logIn("up", "Uma");

        byte[] bytes = "composed video".getBytes("UTF-8");
        File video = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "QV_1.mp4");
        Files.write(video.toPath(), bytes);
        final String[] url = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // As the home screen's HomeCallback.onTaskReady hands a composed video on.
        UploadManager.getInstance().uploadSecureWithKey("", video, new UploadCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
                done.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull("upload refused", url[0]);
        try (InputStream in = new URL(url[0]).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }

    @Test
    public void aBatchWithAFileThatFailsReportsTheError() throws Exception {
        logIn("batch", null);

        File video = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "QV_2.mp4");
        Files.write(video.toPath(), "first".getBytes("UTF-8"));
        // The second file is gone by the time its turn comes.
        File gone = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "QV_3.mp4");
        final String[] outcome = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        UploadManager.getInstance().uploadBatch("", Arrays.asList(video.getPath(), gone.getPath()), new ExportCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                outcome[0] = "success " + urls;
                done.countDown();
            }

            @Override
            public void onSuccessWithKeys(List<String> urls, List<String> keys) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                outcome[0] = "error " + errorCode;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("error " + UploadConstants.ResultCode.ERROR_FAILED, outcome[0]);
    }

    /** Signs a Facebook account in at the local server and keeps its token, as the login screen does. */
    private static void logIn(String id, String name) throws Exception {
        final CountDownLatch loggedIn = new CountDownLatch(1);
        final LoginRemoteData[] login = new LoginRemoteData[1];
        FacebookAuthInfo info = new FacebookAuthInfo();
        info.userId = "fb-" + id;
        info.token = "fb-token-" + id;
        info.name = name;
        new FacebookLoginRequest(info, info.token).execute(ApplicationProvider.getApplicationContext(), new SimpleRemoteCallback() {
            @Override
            public void onSuccess(IRemoteData data) {
                login[0] = (LoginRemoteData) data;
                loggedIn.countDown();
            }
        });
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
        User.getInstance().authToken = login[0].data.auth_token;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
