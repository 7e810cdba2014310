package c.g0.login;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The login pages opened on the way to a login, closed together once it succeeds.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
