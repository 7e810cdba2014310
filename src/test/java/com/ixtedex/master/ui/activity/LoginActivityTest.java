package com.ixtedex.master.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.app.Application;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.login.LoginCallback;
import app.login.LoginHelper;
import app.login.LoginStatusManager;

import com.ixtedex.master.R;
import com.ixtedex.master.login.model.LoginInfo;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.ui.fragment.mine.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerTestBase;

/** Social login through the sign-in stand-ins and the local server, then the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    @Before
    public void setUpLogin() {
        Application app = ApplicationProvider.getApplicationContext();
        LoginHelper.getInstance().initialize(app, LoginStatusManager.getInstance());
        LoginHelper.getInstance().logout(app);
    }

    @Test
    public void facebookLoginSignsInAndMineShowsTheName() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.face_book_login).performClick();
        waitFor(() -> User.getInstance().isLogin());
        waitFor(activity::isFinishing);

        MineFragment mine = MineFragment.newInstanceSafe(null);
        com.ixtedex.master.MainActivity home = Robolectric.buildActivity(com.ixtedex.master.MainActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mine, "mine-test").commitNow();
        TextView name = mine.getView().findViewById(R.id.nick_name_tv);
        assertEquals(User.getInstance().getName(), name.getText().toString());
        assertFalse(name.getText().toString().isEmpty());
    }

    @Test
    public void googleSignInPageResultLogsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.google_login).performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        android.content.Intent signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, android.app.Activity.RESULT_OK, signIn);
        waitFor(activity::isFinishing);
        String name = User.getInstance().getName();
        assertTrue(name != null && !name.isEmpty());
    }

    @Test
    public void agreementOpensTheWebPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.agreement_tv).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("http://127.0.0.1:" + server.port() + "/app/user",
                org.robolectric.Shadows.shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void missingAuthInfoIsReportedAsFailure() {
        final boolean[] failed = {false};
        final boolean[] succeeded = {false};
        LoginHelper.getInstance().loginWithFacebook(null, false, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onLoginInfoReceived(LoginInfo info) {
                succeeded[0] = true;
            }

            @Override
            public void onLoginFailed() {
                failed[0] = true;
            }
        }, ApplicationProvider.getApplicationContext());
        assertTrue(failed[0]);
        assertFalse(succeeded[0]);
    }
}
