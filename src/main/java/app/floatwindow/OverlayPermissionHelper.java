/*
 * Checks and requests the permission to draw overlay windows. canDrawOverlays uses
 * Settings.canDrawOverlays on API 23 and above and a reflective AppOpsManager.checkOp call below
 * that. requestOverlayPermission opens the system overlay settings screen for a result, or the app
 * details screen when nothing handles that intent. onActivityResult checks the permission again
 * for the matching request code and reports to a PermissionCallback.
 */
package app.floatwindow;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public class OverlayPermissionHelper {

    /**
     * Passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int REQUEST_OVERLAY_PERMISSION = 888;

    public interface  PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return checkOverlayOp(context);
        }
    }

    /**
     * Calls checkOp by reflection with op code 24, the calling uid and the package name. Any
     * exception, such as a missing method, gives false.
     */
    public static boolean checkOverlayOp(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int result = (int) method.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Acts only on API 23 and above. The casts require the context to be an Activity.
     */
    public static void requestOverlayPermission(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Each intent is started only after queryIntentActivities finds a handler, so no
            // unresolved intent is launched.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            boolean manageOverlayActivityValid = resolveInfos != null && !resolveInfos.isEmpty();
            if (manageOverlayActivityValid) {
                ((Activity) context).startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            } else {
                // fall back if ACTION_MANAGE_OVERLAY_PERMISSION intent does not exist
                Intent settingIntent = new Intent();
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingIntent.setData(Uri.parse("package:" + context.getPackageName()));
                // only start the settings activity if one can handle the intent
                resolveInfos = packageManager.queryIntentActivities(settingIntent, 0);
                boolean appDetailsActivityValid = resolveInfos != null && !resolveInfos.isEmpty();
                if (appDetailsActivityValid) {
                    ((Activity) context).startActivity(settingIntent);
                }
            }
        }
    }

    /**
     * Other request codes are ignored. The grant is decided by checking the permission again, not
     * by resultCode, and a null callback is skipped.
     */
    public static void onActivityResult(Context context, int requestcode, int resultCode, @Nullable Intent data, PermissionCallback callback) {
        if (requestcode == REQUEST_OVERLAY_PERMISSION) {
            if (OverlayPermissionHelper.canDrawOverlays(context)) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }
    }
}
