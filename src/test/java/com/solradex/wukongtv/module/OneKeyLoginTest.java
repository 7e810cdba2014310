package com.solradex.wukongtv.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import app.sms.standin.DeviceSmsShadow;
import app.sms.verify.SmsUtils;

import c.g0.login.UserLoginManager;

import com.login.R;
import com.solradex.framework.util.tools.EncryptUtil;
import com.solradex.wukongtv.module.login.WKTVLoginActivity;
import com.solradex.wukongtv.module.onekeylogin.WKTVLoginOneKeyActivity;
import com.solradex.wukongtv.module.setnickname.WKTVSetNickNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import passport.user.api.QucUrlSigner;
import passport.user.api.UserUrls;

import stubserver.ServerTestBase;

/** One-key login: the device texts the gateway, the app polls for the token and logs in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSmsShadow.class)
public class OneKeyLoginTest extends ServerTestBase {

    private static WKTVLoginOneKeyActivity pressOneKeyLogin(int simState) {
        Application app = ApplicationProvider.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimState(simState);
        Shadows.shadowOf(tm).setLine1Number("13600000003");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        UserLoginManager.getInstance(app).clearLogin();
        WKTVLoginOneKeyActivity page = Robolectric.buildActivity(WKTVLoginOneKeyActivity.class).setup().get();
        page.findViewById(R.id.agreen_doc_view_360).findViewById(R.id.agree_doc).performClick();
        page.findViewById(R.id.oneloginbtn).performClick();
        return page;
    }

    @Test
    public void smsToTheGatewayLogsTheNumberIn() throws Exception {
        WKTVLoginOneKeyActivity page = pressOneKeyLogin(TelephonyManager.SIM_STATE_READY);
        UserLoginManager logins = UserLoginManager.getInstance(page);
        waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(logins.isLoggedIn());
        assertEquals("13600000003", logins.getUsername());
        // A number new to the passport gets an account and is sent on to set a nickname.
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WKTVSetNickNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAReadySimThePasswordLoginOpens() {
        WKTVLoginOneKeyActivity page = pressOneKeyLogin(TelephonyManager.SIM_STATE_ABSENT);
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WKTVLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRegistrationCheckCarriesTheDeviceSignature() {
        Context app = ApplicationProvider.getApplicationContext();
        String url = UserUrls.checkMobileSmsRegUrl(app, "0123456789", null);
        String params = EncryptUtil.qucDecryptStr(url.substring(url.indexOf("parad=") + 6, url.lastIndexOf("&from=")),
                QucUrlSigner.getQucKey());
        assertTrue(params, params.contains("&mid=" + SmsUtils.getDeviceSignature(app) + "&"));
    }
}
