package app.stat;

import com.ixtedex.master.stat.StatReportReceiver;
import com.peldavo.gids.baselibs.stat.StatEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import libs.base.core.common.stat.StatTracker;
import logsdk.StatDatabase;
import logsdk.StatRecord;
import stubserver.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class StatUploadTest extends ServerTestBase {

    @BeforeClass
    public static void startAfresh() {
        // The stat database is process-wide; an earlier test class's application leaves saved
        // stats, so this run starts afresh.
        if (StatDbStore.instance != null) {
            for (StatRecord record : StatDatabase.getInstance().queryAll()) {
                StatDatabase.getInstance().delete(record);
            }
        }
    }

    @Test
    public void aFullBatchOfEventsIsUploadedToTheLogService() throws Exception {
        // MainApplication has set up StatTracker and registered the receiver at start.
        final StatReportReceiver receiver = StatReportReceiver.getInstance();
        waitFor(() -> receiver.reporter.tokenBean != null);
        assertNotNull("no upload token", receiver.reporter.tokenBean);

        for (int i = 0; i < StatReporter2.BATCH_TRIGGER_SIZE; i++) {
            StatTracker.report("home_tab", new StatEntity("click"));
        }
        ShadowLooper.idleMainLooper();
        final File logs = new File(state, "logs");
        waitFor(() -> logs.list() != null && logs.list().length > 0);
        assertTrue("nothing reached the log service", logs.list() != null && logs.list().length == 1);
        String body = new String(Files.readAllBytes(logs.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertEquals(StatReporter2.BATCH_TRIGGER_SIZE, body.split("home_tab", -1).length - 1);
        assertEquals(0, receiver.reporter.pendingStats.size());
    }
}
