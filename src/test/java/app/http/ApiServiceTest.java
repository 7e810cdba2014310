package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.login.request.GuestLoginRequest;
import app.login.request.GuestTokenRequest;

import com.ixtedex.master.login.model.GuestLoginRemoteData;
import com.ixtedex.master.login.model.GuestTokenRemoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
