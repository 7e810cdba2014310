package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.net.ServerHost;
import stubserver.LocalApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start under Robolectric, its Android host: the Application named in the manifest is created, the
 * runtime permissions are granted as a user tapping "Allow" would, the launcher activity is started, the main looper
 * runs, and every activity that comes to the front is screenshotted to target/screens (NN-ClassName.png).
 * Not part of the normal test run; start it with the README's command. -Dstart.seconds=N sets how long it runs;
 * -Dstart.activity=CLASS starts that activity instead of the launcher, as an intent from another app would.
 * The local server (stubs/stubserver) is started on a free loopback port and the app pointed at it, unless
 * -Dstart.server=off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @BeforeClass
    public static void startServer() throws Exception {
        if (!"off".equals(System.getProperty("start.server"))) {
            LocalApiServer server = new LocalApiServer(0, new File("stubs/stubserver/data"), new File("target/stubserver-state"));
            server.start();
            System.setProperty(ServerHost.KEY, "http://127.0.0.1:" + server.port() + "/");
            System.out.println("Local server: " + System.getProperty(ServerHost.KEY));
        }
    }

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, System.getProperty("start.activity", launcher.activityInfo.name));
        File dir = new File("target/screens");
        dir.mkdirs();
        System.out.println("Application: " + app.getClass().getName());
        long seconds = Long.getLong("start.seconds", 10);
        Intent next = launch;
        int shot = 0;
        for (long t = 0; t <= seconds; t++) {
            if (next != null) {
                ActivityController<Activity> controller = Robolectric.buildActivity(activityClass(next), next).setup().visible();
                ShadowLooper.idleMainLooper();
                shot++;
                screenshot(controller.get(), new File(dir, String.format("%02d-%s.png", shot, controller.get().getClass().getSimpleName())));
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + out.getPath());
    }
}
