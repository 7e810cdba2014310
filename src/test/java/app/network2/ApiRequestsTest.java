package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cloud.config.CloudConfig;
import app.config3.CloudConfigLoader;
import app.net.ServerHost;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest extends ServerTestBase {

    static class Result extends TemplateCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        int code;

        @Override
        public void onResponse(String body) {
            this.body = body;
            done.countDown();
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void categoriesThenPagesOfMaterials() throws Exception {
        Result categories = new Result();
        ApiRequests.loadCategories(categories);
        JSONArray cats = new JSONArray(categories.await().body);
        assertEquals("206", cats.getJSONObject(0).getString("id"));
        assertEquals("Featured", cats.getJSONObject(0).getString("title"));

        Result first = new Result();
        ApiRequests.loadMaterials("206", 1, 2, first);
        JSONArray page1 = new JSONArray(first.await().body);
        assertEquals(2, page1.length());
        assertEquals(1001, page1.getJSONObject(0).getInt("id"));

        Result second = new Result();
        ApiRequests.loadMaterials("206", 2, 2, second);
        JSONArray page2 = new JSONArray(second.await().body);
        assertEquals(2, page2.length());
        assertEquals(1003, page2.getJSONObject(0).getInt("id"));
        assertTrue(page2.getJSONObject(0).getString("file").endsWith("/1003.zip"));
    }

    @Test
    public void theCloudConfigLandsInTheSettings() throws Exception {
        ApiRequests.loadCloudConfig(new CloudConfigLoader(null));
        waitFor(() -> CloudConfig.getWatermarkCreditSign() == 2);
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        String base = System.getProperty(ServerHost.KEY);
        System.setProperty(ServerHost.KEY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            Result r = new Result();
            ApiRequests.loadCategories(r);
            assertEquals(-1, r.await().code);
        } finally {
            System.setProperty(ServerHost.KEY, base);
        }
    }

    @Test
    public void aBodyWrittenAgainGoesToTheNewSink() throws Exception {
        final List<Long> written = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(
                RequestBody.create(MediaType.parse("text/plain"), "abc"), new FileTransfer.TransferListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean done) {
                        written.add(bytesWritten);
                    }

                    @Override
                    public void onComplete(String result) {
                    }
                });
        body.writeTo(new Buffer());
        Buffer second = new Buffer();
        body.writeTo(second);
        assertEquals("abc", second.readUtf8());
        assertEquals(Long.valueOf(3), written.get(written.size() - 1));
    }
}
