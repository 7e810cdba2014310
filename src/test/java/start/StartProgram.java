package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.net.ServerHost;
import stubserver.LocalApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start under Robolectric, its Android host: the Application named in the manifest is created, the
 * runtime permissions are granted as a user tapping "Allow" would, the launcher activity is started, the main looper
 * runs, and every activity that comes to the front is screenshotted to target/screens (NN-ClassName.png).
 * Not part of the normal test run; start it with the README's command. -Dstart.seconds=N sets how long it runs;
 * -Dstart.activity=CLASS starts that activity instead of the launcher, as an intent from another app would.
 * -Dstart.media=DIR puts the files of DIR into the device's camera folder (DCIM) first, as photos a user has taken.
 * -Dstart.share=FILE[,FILE...] then shares those files to the program as another app would (one: ACTION_SEND).
 * The local server (stubs/stubserver) is started on a free loopback port and the app pointed at it, unless
 * -Dstart.server=off. -Dstart.steps replays a user's taps after that, split by ';': click:ID (the shown view with
 * R.id.ID, in a showing dialog first), text:TEXT (the shown view with that text, or its clickable parent), item:ID:N
 * (item N of that list, pager or tab strip), tap:ID:X:Y (a finger's tap at X,Y dp into that view), type:ID:TEXT (into
 * that field), back, wait:N (seconds); the front screen is screenshotted after each.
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
        new File("target/screens").mkdirs();
        File[] media = new File(System.getProperty("start.media", "-")).listFiles();
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int i = 0; media != null && i < media.length; i++) {
            gallery.mkdirs();
            Files.copy(media[i].toPath(), new File(gallery, media[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("Application: " + app.getClass().getName());
        long seconds = Long.getLong("start.seconds", 10);
        Intent next = launch;
        for (long t = 0; t <= seconds; t++) {
            if (next != null) {
                open(next, "");
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
        if (System.getProperty("start.share") != null) {
            open(share(app, System.getProperty("start.share").split(",")), "share");
            run(1);
        }
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("Step: " + step);
            step(step.trim());
            run(1);
            boolean started = false;
            for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                started |= open(intent, step);
            }
            closeFinished();
            if (stack.isEmpty()) {
                System.out.println("The program has closed.");
                return;
            }
            if (!started) {
                screenshot(front(), step);
            }
        }
    }

    /**
     * The intent another app sends to share these files: each is put in the device's media index first (the index
     * names the file, which is then written there), ACTION_SEND for one, ACTION_SEND_MULTIPLE for several.
     */
    private static Intent share(Application app, String[] files) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        String shared = null;
        for (String file : files) {
            File source = new File(file.trim());
            String type = URLConnection.guessContentTypeFromName(source.getName());
            String group = type.substring(0, type.indexOf('/') + 1);
            shared = shared == null || shared.equals(type) ? type : shared.startsWith(group) ? group + "*" : "*/*";
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
            row.put(MediaStore.MediaColumns.MIME_TYPE, type);
            row.put(MediaStore.MediaColumns.SIZE, source.length());
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, source.lastModified() / 1000);
            row.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
            row.put(MediaStore.MediaColumns.ORIENTATION, 0);
            Uri uri = app.getContentResolver().insert(type.startsWith("video/")
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                cursor.moveToFirst();
                File target = new File(cursor.getString(0));
                target.getParentFile().mkdirs();
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            uris.add(uri);
        }
        Intent intent = uris.size() == 1 ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent.setType(shared).setPackage(app.getPackageName());
    }

    private final List<ActivityController<Activity>> stack = new ArrayList<>();
    private int shot;

    private Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the intent's activity on top of the others, as Android does; false if it is no screen of this program. */
    private boolean open(Intent intent, String step) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && (target == null || !app.getPackageName().equals(target.activityInfo.packageName))) {
            System.out.println("Not a screen of this program: " + intent);
            return false;
        }
        if (!stack.isEmpty() && !front().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        closeFinished();
        Intent start = intent.getComponent() == null ? new Intent(intent).setClassName(app, target.activityInfo.name) : intent;
        ActivityController<Activity> controller = Robolectric.buildActivity(activityClass(start), start).setup().visible();
        ShadowLooper.idleMainLooper();
        stack.add(controller);
        screenshot(controller.get(), step);
        return true;
    }

    /** Destroys the finished activities; the one that comes to the front again is restarted and resumed. */
    private void closeFinished() {
        boolean topClosed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (i == stack.size() - 1) {
                    controller.pause().stop();
                    topClosed = true;
                }
                controller.destroy();
                stack.remove(i);
            }
        }
        if (topClosed && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** Runs the main looper for that many seconds of the program's time, letting real time pass for the network. */
    private static void run(long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private void step(String step) throws InterruptedException {
        String[] part = step.split(":", 3);
        Activity activity = front();
        switch (part[0]) {
            case "back":
                activity.onBackPressed();
                return;
            case "wait":
                run(Long.parseLong(part[1]));
                return;
            case "type":
                ((TextView) findId(part[1])).setText(part[2]);
                return;
            case "text":
                View label = find(step.substring(5), 0);
                while (label != null && !label.isClickable() && label.getParent() instanceof View) {
                    label = (View) label.getParent();
                }
                click(label, step);
                return;
            case "click":
                click(findId(part[1]), step);
                return;
            case "tap":
                View touched = findId(part[1]);
                String[] at = part[2].split(":");
                int[] origin = new int[2];
                touched.getLocationInWindow(origin);
                float density = activity.getResources().getDisplayMetrics().density;
                float x = origin[0] + Float.parseFloat(at[0]) * density, y = origin[1] + Float.parseFloat(at[1]) * density;
                long now = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            case "item":
                View list = findId(part[1]);
                int n = Integer.parseInt(part[2]);
                if (list instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) list;
                    recycler.scrollToPosition(n);
                    recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
                    recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
                    RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(n);
                    click(holder == null ? null : holder.itemView, step);
                } else if (list instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    adapterView.performItemClick(adapterView.getChildAt(n - adapterView.getFirstVisiblePosition()), n, adapterView.getItemIdAtPosition(n));
                } else if (list instanceof ViewPager) {
                    ((ViewPager) list).setCurrentItem(n);
                } else if (list instanceof TabLayout) {
                    ((TabLayout) list).getTabAt(n).select();
                } else {
                    click(list instanceof ViewGroup ? firstLeafGroup((ViewGroup) list).getChildAt(n) : null, step);
                }
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static ViewGroup firstLeafGroup(ViewGroup group) {
        return group.getChildCount() == 1 && group.getChildAt(0) instanceof ViewGroup ? firstLeafGroup((ViewGroup) group.getChildAt(0)) : group;
    }

    private static void click(View view, String step) {
        if (view == null) {
            throw new IllegalStateException("nothing shown for step " + step);
        }
        view.performClick();
    }

    private View findId(String name) {
        return find(null, front().getResources().getIdentifier(name, "id", front().getPackageName()));
    }

    /** The first shown view with that text or id, in a showing dialog first, then in the front activity. */
    private View find(String text, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text, id) : null;
        return found != null ? found : find(front().getWindow().getDecorView(), text, id);
    }

    private static View find(View view, String text, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (text == null ? view.getId() == id : view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void screenshot(Activity activity, String step) throws Exception {
        shot++;
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() && !step.isEmpty() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        String name = String.format("%02d-%s%s.png", shot, activity.getClass().getSimpleName(), step.isEmpty() ? "" : "-" + step.replaceAll("[^A-Za-z0-9_]+", "_"));
        screenshot(root, activity, new File("target/screens", name));
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void screenshot(View root, Activity activity, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // the device's screen shows black where the windows leave it transparent (an empty video view)
        new Canvas(bitmap).drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + out.getPath());
    }
}
