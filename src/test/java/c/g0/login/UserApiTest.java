package c.g0.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.solradex.framework.util.tools.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.ServerTestBase;

/** Passport calls of the login screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest extends ServerTestBase {

    static class Answer {
        boolean done;
        int code;
        String body;
    }

    private static void await(Answer answer) throws InterruptedException {
        for (int i = 0; i < 500 && !answer.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer", answer.done);
    }

    private UserApi.SmsCallback sms(final Answer a) {
        return new UserApi.SmsCallback() {
            @Override
            public void onSuccess(String content) {
                a.body = content;
                a.done = true;
            }

            @Override
            public void error(int errCode, String errMsg) {
                a.code = errCode;
                a.done = true;
            }
        };
    }

    private UserApi.StringCallback login(final Answer a) {
        return new UserApi.StringCallback() {
            @Override
            public void onSuccess(String content) {
                a.body = content;
                a.done = true;
            }

            @Override
            public void error(int errCode, String errMsg) {
                a.code = errCode;
                a.done = true;
            }
        };
    }

    /** The last code the SMS gateway stand-in sent to the phone. */
    private String lastSmsCode() throws Exception {
        List<String> lines = Files.readAllLines(new File(state, "sms.log").toPath(), StandardCharsets.UTF_8);
        String[] parts = lines.get(lines.size() - 1).split(" ");
        return parts[parts.length - 1];
    }

    @Test
    public void registerWithSmsCodeThenPasswordLoginKeepsTheSession() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String phone = "13800000001";
        String password = MD5Util.md5LowerCase("secret1");

        Answer code = new Answer();
        UserApi.sendSmsCode(context, phone, "2", sms(code));
        await(code);

        Answer wrong = new Answer();
        UserApi.requestDataAsync(context, phone, password, "000000x", "", "", sms(wrong));
        await(wrong);
        assertEquals(1004, wrong.code);

        Answer registered = new Answer();
        UserApi.requestDataAsync(context, phone, password, lastSmsCode(), "", "", sms(registered));
        await(registered);
        assertEquals(0, registered.code);

        UserLoginManager manager = UserLoginManager.getInstance(context);
        manager.clearLogin();
        Answer badLogin = new Answer();
        UserApi.loginAsync(context, phone, MD5Util.md5LowerCase("other"), "", "", login(badLogin));
        await(badLogin);
        assertEquals(220, badLogin.code);
        assertFalse(manager.isLoggedIn());

        Answer ok = new Answer();
        UserApi.loginAsync(context, phone, password, "", "", login(ok));
        await(ok);
        manager.handleLoginResponse(ok.body);
        assertTrue(manager.isLoggedIn());
        assertEquals(phone, manager.getUsername());
    }
}
