package com.solradex.wukongtv.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import c.g0.login.UserLoginManager;

import com.login.R;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.module.login.WKTVLoginActivity;
import com.solradex.wukongtv.module.login.WKTVLoginSmsActivity;
import com.solradex.wukongtv.module.findpassword.WKTVFindPasswordActivity;
import com.solradex.wukongtv.module.register.WKTVRegisterActivity;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;
import com.solradex.wukongtv.module.setpassword.WKTVSetPasswordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.ServerTestBase;

/** Passport screens against the local server: register, set nickname, password + captcha login, find password, SMS quick login. */
@RunWith(RobolectricTestRunner.class)
public class PassportScreensTest extends ServerTestBase {

    private static void type(Activity page, int group, int field, String text) {
        ((EditText) page.findViewById(group).findViewById(field)).setText(text);
    }

    private File smsLog() {
        return new File(state, "sms.log");
    }

    private String lastSmsCode() throws Exception {
        List<String> lines = Files.readAllLines(smsLog().toPath(), StandardCharsets.UTF_8);
        String[] parts = lines.get(lines.size() - 1).split(" ");
        return parts[parts.length - 1];
    }

    @Before
    public void freshLoginManager() {
        // The manager keeps the first application it saw; each test has its own.
        UserLoginManager.sInstance = null;
    }

    @Test
    public void registerWithSmsCodeThenLoginWithPassword() throws Exception {
        UserLoginManager logins = UserLoginManager.getInstance(ApplicationProvider.getApplicationContext());
        logins.clearLogin();
        String phone = "13900000002";

        WKTVRegisterActivity register = Robolectric.buildActivity(WKTVRegisterActivity.class).setup().get();
        type(register, R.id.phone_input_view, R.id.phone_inputer, phone);
        register.findViewById(R.id.phone_check_code_input_view).findViewById(R.id.get_phone_check_code_button).performClick();
        waitFor(() -> smsLog().exists());
        type(register, R.id.password_input_view, R.id.password_inputer, "secret12");
        register.findViewById(R.id.agreen_doc_view).findViewById(R.id.agree_doc).performClick();

        // A wrong SMS code is refused by the server and nobody is logged in.
        type(register, R.id.phone_check_code_input_view, R.id.phone_check_code_inputer, "999999");
        register.findViewById(R.id.register_button).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(logins.isLoggedIn());

        type(register, R.id.phone_check_code_input_view, R.id.phone_check_code_inputer, lastSmsCode());
        register.findViewById(R.id.register_button).performClick();
        waitFor(logins::isLoggedIn);

        // The new account's user info keeps the session and sends the new user on to set a nickname.
        waitFor(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);
        assertTrue(logins.isLoggedIn());
        assertEquals(logins.getQid(), UserDataManager.getInstance().getUserData().getQid());
        Intent toNick = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(WKTVSetNickNameActivity.class.getName(), toNick.getComponent().getClassName());
        WKTVSetNickNameActivity nick = Robolectric.buildActivity(WKTVSetNickNameActivity.class, toNick).setup().get();
        assertFalse(nick.isFinishing());
        type(nick, R.id.nick_name_input_view, R.id.nick_name_inputer, "newcomer");
        nick.findViewById(R.id.set_button).performClick();
        waitFor(nick::isFinishing);

        logins.clearLogin();
        WKTVLoginActivity login = Robolectric.buildActivity(WKTVLoginActivity.class).setup().get();
        type(login, R.id.account_input_view, R.id.account_inputer, phone);
        login.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("an empty password is refused", logins.isLoggedIn());

        type(login, R.id.password_input_view, R.id.password_inputer, "secret12");
        login.findViewById(R.id.login_button).performClick();
        waitFor(logins::isLoggedIn);
        waitFor(login::isFinishing);

        // Find password: SMS code, then a new password, then back to login with it.
        logins.clearLogin();
        long smsBefore = smsLog().length();
        WKTVFindPasswordActivity find = Robolectric.buildActivity(WKTVFindPasswordActivity.class).setup().get();
        type(find, R.id.phone_input_view, R.id.phone_inputer, phone);
        find.findViewById(R.id.phone_check_code_input_view).findViewById(R.id.get_phone_check_code_button).performClick();
        waitFor(() -> smsLog().length() > smsBefore);
        type(find, R.id.phone_check_code_input_view, R.id.phone_check_code_inputer, lastSmsCode());
        find.findViewById(R.id.next_step_button).performClick();
        Intent next = Shadows.shadowOf(find).getNextStartedActivity();
        assertEquals(WKTVSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        WKTVSetPasswordActivity set = Robolectric.buildActivity(WKTVSetPasswordActivity.class, next).setup().get();
        type(set, R.id.password_input_view, R.id.password_inputer, "newpass99");
        set.findViewById(R.id.set_button).performClick();
        waitFor(set::isFinishing);
        Intent back = Shadows.shadowOf(set).getNextStartedActivity();
        assertEquals(WKTVLoginActivity.class.getName(), back.getComponent().getClassName());

        // A wrong password is refused; the next login is asked for the image captcha, then the
        // user info and push token follow.
        WKTVLoginActivity again = Robolectric.buildActivity(WKTVLoginActivity.class).setup().get();
        type(again, R.id.account_input_view, R.id.account_inputer, phone);
        type(again, R.id.password_input_view, R.id.password_inputer, "secret12");
        again.findViewById(R.id.login_button).performClick();
        type(again, R.id.password_input_view, R.id.password_inputer, "newpass99");
        View captcha = again.findViewById(R.id.check_code_input_view);
        waitFor(() -> serverState().getJSONObject("captchaNeeded").has(phone));
        again.findViewById(R.id.login_button).performClick();
        waitFor(() -> ((ImageView) captcha.findViewById(R.id.check_code_image_view)).getDrawable() != null);
        assertFalse(logins.isLoggedIn());
        assertEquals(View.VISIBLE, captcha.getVisibility());
        JSONObject captchas = serverState().getJSONObject("captchas");
        type(again, R.id.check_code_input_view, R.id.check_code_inputer, captchas.getString(captchas.keys().next()));
        again.findViewById(R.id.login_button).performClick();
        waitFor(logins::isLoggedIn);
        waitFor(() -> serverState().has("pushTokens"));
        assertTrue(serverState().getJSONObject("pushTokens").toString().contains(logins.getQid()));
    }

    @Test
    public void smsQuickLoginRegistersTheNumber() throws Exception {
        UserLoginManager logins = UserLoginManager.getInstance(ApplicationProvider.getApplicationContext());
        logins.clearLogin();
        String phone = "13900000004";
        WKTVLoginSmsActivity quick = Robolectric.buildActivity(WKTVLoginSmsActivity.class).setup().get();
        type(quick, R.id.phonecode_input_view, R.id.phone_inputer, phone);
        View smsView = quick.findViewById(R.id.phonesms_check_code_input_view);
        Button getCode = smsView.findViewById(R.id.get_phone_check_code_button);
        getCode.performClick();
        // The 120 s code timer runs on the button once the code is sent.
        waitFor(() -> getCode.getText().toString().startsWith("120s"));
        quick.findViewById(R.id.agreen_doc_view).findViewById(R.id.agree_doc).performClick();

        type(quick, R.id.phonesms_check_code_input_view, R.id.phone_check_code_inputer, "000000");
        quick.findViewById(R.id.login_button).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse("a wrong SMS code is refused", logins.isLoggedIn());

        type(quick, R.id.phonesms_check_code_input_view, R.id.phone_check_code_inputer, lastSmsCode());
        quick.findViewById(R.id.login_button).performClick();
        waitFor(logins::isLoggedIn);
        assertEquals(phone, logins.getUsername());
        // the user info is fetched and the login pages close
        waitFor(quick::isFinishing);
    }

    private JSONObject serverState() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(state, "state.json").toPath()),
                StandardCharsets.UTF_8));
    }
}
