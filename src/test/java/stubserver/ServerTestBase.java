package stubserver;

import app.net.ServerHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the local server (stubs/stubserver) on a free loopback port with a fresh state folder
 * and points the app at it through the app.server setting, before the application starts, so
 * no request of the test class goes to a host the code names.
 */
public abstract class ServerTestBase {
    protected static LocalApiServer server;
    protected static File state;
    private static String previous;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File(System.getProperty("stubserver.data", "stubs/stubserver/data"));
        state = Files.createTempDirectory("stubserver").toFile();
        server = new LocalApiServer(0, data, state);
        server.start();
        previous = System.getProperty(ServerHost.KEY);
        System.setProperty(ServerHost.KEY, "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        if (previous == null) {
            System.clearProperty(ServerHost.KEY);
        } else {
            System.setProperty(ServerHost.KEY, previous);
        }
        server.stop();
    }
}
