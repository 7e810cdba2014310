package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import c.g0.login.UserApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassportLoginTest extends ServerTestBase {

    /** Collects one passport answer; UserApi delivers on the main looper, so the wait idles it. */
    static class Answer {
        String body;
        Integer errCode;

        UserApi.StringCallback login() {
            return new UserApi.StringCallback() {
                @Override
                public void onSuccess(String content) {
                    body = content;
                }

                @Override
                public void error(int code, String msg) {
                    errCode = code;
                }
            };
        }

        UserApi.SmsCallback sms() {
            return new UserApi.SmsCallback() {
                @Override
                public void onSuccess(String content) {
                    body = content;
                }

                @Override
                public void error(int code, String msg) {
                    errCode = code;
                }
            };
        }

        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && errCode == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer", body != null || errCode != null);
            return this;
        }
    }

    @Test
    public void registerBySmsThenWrongPasswordRefused() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        String phone = "13800000001";
        Answer sent = new Answer();
        UserApi.sendSmsCode(ctx, phone, "2", sent.sms());
        assertEquals(null, sent.await().errCode);
        // The SMS gateway stand-in writes "date time phone code" lines to sms.log.
        List<String> sms = Files.readAllLines(new File(state, "sms.log").toPath());
        String code = sms.get(sms.size() - 1).replaceAll(".* ", "");

        Answer registered = new Answer();
        UserApi.requestDataAsync(ctx, phone, "secret1", code, null, null, registered.sms());
        assertEquals(null, registered.await().errCode);

        Answer wrong = new Answer();
        UserApi.loginAsync(ctx, phone, "secret2", null, null, wrong.login());
        assertEquals(Integer.valueOf(220), wrong.await().errCode);

        Answer right = new Answer();
        UserApi.loginAsync(ctx, phone, "secret1", null, null, right.login());
        assertEquals(phone, new JSONObject(right.await().body).getJSONObject("user").getString("username"));
    }
}
