package start;

import android.app.Activity;
import android.app.Application;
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
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.net.ServerHost;
import stubserver.LocalApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The program's start under Robolectric, its Android host: the Application named in the manifest is created, the
 * runtime permissions are granted as a user tapping "Allow" would, the launcher activity is started, the main looper
 * runs, and every activity that comes to the front is screenshotted to target/screens (NN-ClassName.png, the folder
 * emptied first). Not part of the normal test run; start it with the README's command. -Dstart.seconds=N sets how
 * long it runs; -Dstart.activity=CLASS starts that activity instead of the launcher, as an intent from another app would.
 * -Dstart.media=DIR puts the files of DIR into the device's camera folder (DCIM) first, as photos a user has taken.
 * -Dstart.extra=KEY=VALUE[,KEY=VALUE...] puts those string extras on the starting intent (a VALUE naming a file of
 * -Dstart.media is sent as that file's path on the device).
 * -Dstart.pick=FILE puts FILE in the device's media store: the system content picker (ACTION_GET_CONTENT, ACTION_PICK)
 * answers with it, as a user picking it would (without it, the user backs out of the picker).
 * -Dstart.network=wifi puts the device on Wi-Fi (the host's network is mobile otherwise).
 * -Dstart.share=FILE[,FILE...] then shares those files to the program as another app would (one: ACTION_SEND).
 * -Dstart.send=CLASS then starts that activity of the running program with the -Dstart.extra extras, as another app would.
 * The local server (stubs/stubserver) is started on a free loopback port and the app pointed at it, unless
 * -Dstart.server=off. -Dstart.steps replays a user's taps after that, split by ';': click:ID (the shown view with
 * R.id.ID), text:TEXT (the shown view with that text, or its clickable parent), item:ID:N (item N of that list, pager
 * or tab strip), tap:ID:X:Y (a finger's tap at X,Y dp into that view), drag:ID:X1:Y1:X2:Y2 (a finger goes down at
 * X1,Y1 dp into that view, moves to X2,Y2 and lifts), hold:ID:X1:Y1:X2:Y2 (the same, held still past the long press
 * first), type:ID:TEXT (into that field), scroll:ID (a finger swipes that list to its end), pull:ID (a finger pulls
 * that refresh layout down), back (the Back key, down and up, to the front window), wait:N (seconds); the front
 * screen is screenshotted after each. Views are looked up in the front activity's windows, the latest first: a showing
 * popup, a dialog, the activity; a disabled view takes no tap. An activity started for a result hands its result to
 * its caller when it finishes, as Android does.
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
        // the device's external storage is mounted, as a phone's is (the host leaves it "removed")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if ("wifi".equals(System.getProperty("start.network"))) {
            Shadows.shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, System.getProperty("start.activity", launcher.activityInfo.name));
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        new File("target/screens").mkdirs();
        File[] media = new File(System.getProperty("start.media", "-")).listFiles();
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int i = 0; media != null && i < media.length; i++) {
            gallery.mkdirs();
            Files.copy(media[i].toPath(), new File(gallery, media[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        }
        for (String extra : System.getProperty("start.extra", "").split(",")) {
            if (!extra.isEmpty()) {
                // a file that -Dstart.media put on the device is named by its path there, as the sending app names it
                String[] pair = extra.split("=", 2);
                File onDevice = new File(gallery, pair[1]);
                launch.putExtra(pair[0], onDevice.isFile() ? onDevice.getPath() : pair[1]);
            }
        }
        if (System.getProperty("start.pick") != null) {
            pick = index(app, new File(System.getProperty("start.pick")));
        }
        System.out.println("Application: " + app.getClass().getName());
        open(launch, "");
        long seconds = Long.getLong("start.seconds", 10);
        for (long t = 1; t <= seconds; t++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            openStarted("");
        }
        if (System.getProperty("start.share") != null) {
            open(share(app, System.getProperty("start.share").split(",")), "share");
            run(1);
        }
        if (System.getProperty("start.send") != null) {
            // another app starts that activity of the running program, with the extras of -Dstart.extra
            open(new Intent().setClassName(app, System.getProperty("start.send")).putExtras(launch), "send");
            run(1);
        }
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("Step: " + step);
            step(step.trim());
            run(1);
            boolean started = openStarted(step);
            closeFinished();
            if (stack.isEmpty()) {
                System.out.println("The program has closed.");
                return;
            }
            if (!started) {
                screenshot(step);
            }
        }
    }

    /**
     * Puts the file in the device's media index (the index names the file, which is then written there) and returns
     * its content Uri.
     */
    private static Uri index(Application app, File source) throws Exception {
        String type = URLConnection.guessContentTypeFromName(source.getName());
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
        return uri;
    }

    /**
     * The intent another app sends to share these files, each put in the device's media index first: ACTION_SEND for
     * one, ACTION_SEND_MULTIPLE for several.
     */
    private static Intent share(Application app, String[] files) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        String shared = null;
        for (String file : files) {
            File source = new File(file.trim());
            String type = URLConnection.guessContentTypeFromName(source.getName());
            String group = type.substring(0, type.indexOf('/') + 1);
            shared = shared == null || shared.equals(type) ? type : shared.startsWith(group) ? group + "*" : "*/*";
            uris.add(index(app, source));
        }
        Intent intent = uris.size() == 1 ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent.setType(shared).setPackage(app.getPackageName());
    }

    /** An activity started for a result: who asked with which intent, and the answer it is handed. */
    private static final class Request {
        final Activity caller;
        final Intent intent;
        int resultCode = Activity.RESULT_CANCELED;
        Intent data;

        Request(Activity caller, Intent intent) {
            this.caller = caller;
            this.intent = intent;
        }
    }

    private final List<ActivityController<Activity>> stack = new ArrayList<>();
    /** The shown activities started for a result, with their requests. */
    private final Map<Activity, Request> requests = new HashMap<>();
    /** What the system content picker answers: the -Dstart.pick file's content Uri. */
    private Uri pick;
    /** How long the next finger stays down before it moves (ms). */
    private long hold;
    private int shot;

    private Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Opens the activities the front one has started, each on top of the one that started it; the system content
     * picker answers at once. True if a screen was opened.
     */
    private boolean openStarted(String step) throws Exception {
        boolean opened = false;
        for (ShadowActivity.IntentForResult started; !stack.isEmpty()
                && (started = Shadows.shadowOf(front()).getNextStartedActivityForResult()) != null; ) {
            Request request = new Request(front(), started.intent);
            String action = started.intent.getAction();
            if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
                System.out.println("The content picker answers: " + (pick == null ? "backed out" : pick));
                request.resultCode = pick == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                request.data = pick == null ? null : new Intent().setData(pick);
                List<Request> answered = new ArrayList<>();
                answered.add(request);
                comeBack(stack.get(stack.size() - 1).pause().stop(), answered);
            } else if (open(started.intent, step)) {
                opened = true;
                if (started.requestCode >= 0) {
                    requests.put(front(), request);
                }
            }
        }
        return opened;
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
        screenshot(step);
        return true;
    }

    /**
     * Destroys the finished activities, keeping the results of those started for one; the one that comes to the front
     * again is restarted, handed those results and resumed.
     */
    private void closeFinished() {
        boolean topClosed = false;
        List<Request> answered = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (i == stack.size() - 1) {
                    controller.pause().stop();
                    topClosed = true;
                }
                Request request = requests.remove(controller.get());
                if (request != null) {
                    request.resultCode = Shadows.shadowOf(controller.get()).getResultCode();
                    request.data = Shadows.shadowOf(controller.get()).getResultIntent();
                    answered.add(request);
                }
                controller.destroy();
                stack.remove(i);
            }
        }
        if (topClosed && !stack.isEmpty()) {
            comeBack(stack.get(stack.size() - 1), answered);
        }
    }

    /** A stopped activity comes to the front again: restarted, handed the results of what it started, resumed. */
    private static void comeBack(ActivityController<Activity> controller, List<Request> answered) {
        controller.restart();
        for (Request request : answered) {
            Shadows.shadowOf(request.caller).receiveResult(request.intent, request.resultCode, request.data);
        }
        controller.resume();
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
        float density = front().getResources().getDisplayMetrics().density;
        switch (part[0]) {
            case "back":
                List<View> windows = windows();
                View window = windows.get(0);
                for (int i = 1; i < windows.size() && isFocusless(window); i++) {
                    window = windows.get(i);
                }
                long now = SystemClock.uptimeMillis();
                window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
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
                String[] at = part[2].split(":");
                float x = Float.parseFloat(at[0]) * density, y = Float.parseFloat(at[1]) * density;
                swipe(findId(part[1]), x, y, x, y, 0);
                return;
            case "drag":
                String[] path = part[2].split(":");
                swipe(findId(part[1]), Float.parseFloat(path[0]) * density, Float.parseFloat(path[1]) * density,
                        Float.parseFloat(path[2]) * density, Float.parseFloat(path[3]) * density, 10);
                return;
            case "hold":
                // a drag whose finger first stays down twice the long press timeout, so a list's tap check and its long press both run
                hold = ViewConfiguration.getLongPressTimeout() * 2;
                step("drag" + step.substring(4));
                return;
            case "scroll":
                View scrolled = findId(part[1]);
                for (int i = 0; i < 50 && (scrolled.canScrollVertically(1) || scrolled.canScrollHorizontally(1)); i++) {
                    float w = scrolled.getWidth(), h = scrolled.getHeight();
                    if (scrolled.canScrollVertically(1)) {
                        swipe(scrolled, w / 2, h * 0.8f, w / 2, h * 0.2f, 10);
                    } else {
                        swipe(scrolled, w * 0.8f, h / 2, w * 0.2f, h / 2, 10);
                    }
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                }
                return;
            case "pull":
                // the finger first brings the list inside (its last child) back to its top, then pulls
                ViewGroup pulled = (ViewGroup) findId(part[1]);
                View content = pulled.getChildAt(pulled.getChildCount() - 1);
                boolean atTop;
                int pulls = 0;
                do {
                    atTop = !content.canScrollVertically(-1);
                    swipe(pulled, pulled.getWidth() / 2f, 10 * density, pulled.getWidth() / 2f, 310 * density, 20);
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                } while (!atTop && ++pulls < 50);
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
        if (!view.isEnabled()) {
            System.out.println("Disabled, takes no tap: " + step);
            return;
        }
        view.performClick();
    }

    /**
     * A finger on the view's window: down at fromX,fromY (pixels into the view), held still for the hold step's time
     * while the main looper runs, moved there in that many steps to toX,toY, and lifted.
     */
    private void swipe(View view, float fromX, float fromY, float toX, float toY, int moves) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves + 1; i++) {
            float done = Math.min(i, moves) / (float) Math.max(moves, 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= moves ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            if (i == 1 && hold > 0) {
                ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
            }
            MotionEvent event = MotionEvent.obtain(down, i == 0 ? down : down + hold + 16L * i, action,
                    origin[0] + fromX + (toX - fromX) * done, origin[1] + fromY + (toY - fromY) * done, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        hold = 0;
    }

    private static boolean isFocusless(View window) {
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0;
    }

    /**
     * The front activity's shown windows, the latest first: popups and dialogs as they were opened over it, then its
     * own. A dialog's window carries the activity's token, a popup's the window token of the window it drops from.
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Object> tokens = new ArrayList<>();
        tokens.add(front().getWindow().getAttributes().token);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && tokens.contains(((WindowManager.LayoutParams) root.getLayoutParams()).token)) {
                windows.add(0, root);
                tokens.add(root.getWindowToken());
            }
        }
        return windows;
    }

    private View findId(String name) {
        return find(null, front().getResources().getIdentifier(name, "id", front().getPackageName()));
    }

    /** The first shown view with that text or id, in the front activity's windows, the latest first. */
    private View find(String text, int id) {
        for (View window : windows()) {
            View found = find(window, text, id);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /**
     * The front screen as the device shows it: the activity's window, then each popup or dialog over it where the
     * window manager places it (a dialog dims what lies behind).
     */
    private void screenshot(String step) throws Exception {
        shot++;
        Activity activity = front();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    params.x, params.y, frame, View.LAYOUT_DIRECTION_LTR);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        // the device's screen shows black where the windows leave it transparent (an empty video view)
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
        String name = String.format("%02d-%s%s.png", shot, activity.getClass().getSimpleName(), step.isEmpty() ? "" : "-" + step.replaceAll("[^A-Za-z0-9_]+", "_"));
        File out = new File("target/screens", name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + out.getPath());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
