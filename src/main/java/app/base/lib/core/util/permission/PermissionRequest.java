package app.base.lib.core.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Runtime permission request: with(page).requestCode(n).permissions(...).request(). The page passes
 * its onRequestPermissionsResult to dispatchResult, which calls the page's method annotated with
 * OnMPermissionGranted(n) when all were granted, else OnMPermissionNeverAskAgain(n) when one was
 * denied for good (and such a method exists), else OnMPermissionDenied(n).
 */
public class PermissionRequest {
    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity, null);
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(null, fragment);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void dispatchResult(Object page, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        Activity activity = page instanceof Activity ? (Activity) page
                : page instanceof Fragment ? ((Fragment) page).getActivity() : null;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (granted) {
            invoke(page, OnMPermissionGranted.class, requestCode);
        } else if (!(neverAsk && invoke(page, OnMPermissionNeverAskAgain.class, requestCode))) {
            invoke(page, OnMPermissionDenied.class, requestCode);
        }
    }

    /** Calls the page's methods carrying the annotation with this request code; false if none. */
    private static boolean invoke(Object page, Class<? extends Annotation> type, int requestCode) {
        boolean found = false;
        for (Method method : page.getClass().getMethods()) {
            Annotation a = method.getAnnotation(type);
            if (a == null || code(a) != requestCode || method.getParameterTypes().length != 0) {
                continue;
            }
            found = true;
            try {
                method.invoke(page);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    private static int code(Annotation a) {
        if (a instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) a).value();
        }
        if (a instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) a).value();
        }
        return ((OnMPermissionNeverAskAgain) a).value();
    }
}
