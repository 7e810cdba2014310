package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.http.api.ApiClient;
import app.login.request.FacebookLoginRequest;
import app.login.request.GuestLoginRequest;
import app.login.request.GuestTokenRequest;

import com.ixtedex.master.login.auth.model.FacebookAuthInfo;
import com.ixtedex.master.login.model.GuestLoginRemoteData;
import com.ixtedex.master.login.model.GuestTokenRemoteData;
import com.ixtedex.master.login.model.LoginRemoteData;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.networkLemon.LemonRemoteData;
import com.ixtedex.master.ui.bean.PublishItem;
import com.ixtedex.master.ui.bean.PublishRemoteData;
import com.ixtedex.master.ui.bean.UserRemoteData;
import com.ixtedex.master.ui.view.avatar.UserInfoEditVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest extends ServerTestBase {

    static class Result<T> extends SimpleRemoteCallback {
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        int errCode;

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(com.peldavo.gids.baselibs.listener.IRemoteData d) {
            data = (T) d;
            done.countDown();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private LoginRemoteData facebookLogin(String userId, String name) throws Exception {
        FacebookAuthInfo info = new FacebookAuthInfo();
        info.userId = userId;
        info.token = "fb-token-" + userId;
        info.name = name;
        Result<LoginRemoteData> r = new Result<>();
        new FacebookLoginRequest(info, info.token).execute(ApplicationProvider.getApplicationContext(), r);
        assertNotNull(r.await().data);
        return r.data;
    }

    private static ApiClient.ApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    @Test
    public void socialLoginTokenLetsPublishThenFeedShowsIt() throws Exception {
        LoginRemoteData login = facebookLogin("fb-1", "Ann");
        assertTrue(login.data.first_login);

        User.getInstance().authToken = null;
        LemonRemoteData refused = api().publishFeed("t", "http://v/1.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        assertEquals(10001, refused.code);

        User.getInstance().authToken = login.data.auth_token;
        LemonRemoteData published = api().publishFeed("My trip", "http://v/2.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        assertEquals(0, published.code);

        PublishRemoteData feed = api().findFeed(1, null).blockingFirst();
        assertTrue(feed.dataIsValid());
        PublishItem item = feed.data.feeds.get(0);
        assertEquals("My trip", item.title);
        assertEquals(login.data.user.uid, item.author.uid);
        assertEquals(1002, item.material.id);
        assertEquals(item.feed_id, feed.data.offset);
    }

    @Test
    public void profileSaveThenDetail() throws Exception {
        LoginRemoteData login = facebookLogin("fb-2", "Bob");
        User.getInstance().authToken = login.data.auth_token;
        UserInfoEditVo vo = new UserInfoEditVo();
        Map<String, String> user = new HashMap<>();
        user.put("name", "Bobby");
        user.put("gender", "1");
        vo.user = user;
        assertEquals(0, api().saveProfile(vo).blockingFirst().code);

        UserRemoteData detail = api().getUserProfile(login.data.user.uid).blockingFirst();
        assertEquals("Bobby", detail.data.user.name);
        assertEquals(1, detail.data.user.gender);
    }

    @Test
    public void guestLoginNeedsTheSaltedSignature() throws Exception {
        Result<GuestTokenRemoteData> token = new Result<>();
        new GuestTokenRequest().requestGuestToken(app.http.ApiClient.getInstance().getAppKey(), "n1", token);
        GuestTokenRemoteData.GuestToken t = token.await().data.data;

        Result<GuestLoginRemoteData> wrong = new Result<>();
        new GuestLoginRequest().loginGuest(t.token, t.ts, "n1", "not-the-salt", wrong);
        assertEquals(10003, wrong.await().errCode);

        Result<GuestTokenRemoteData> token2 = new Result<>();
        new GuestTokenRequest().requestGuestToken(app.http.ApiClient.getInstance().getAppKey(), "n2", token2);
        GuestTokenRemoteData.GuestToken t2 = token2.await().data.data;
        Result<GuestLoginRemoteData> right = new Result<>();
        new GuestLoginRequest().loginGuest(t2.token, t2.ts, "n2", t2.salt, right);
        assertNotNull(right.await().data.data.auth_token);
    }
}
