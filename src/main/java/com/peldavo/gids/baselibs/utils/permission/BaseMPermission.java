package com.peldavo.gids.baselibs.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. A permission that was asked for before (markRequesting) and is denied
 * without a rationale to show counts as "never ask again".
 */
public class BaseMPermission {

    private static final String PREFS = "mpermission_requested";

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        return findDenied(activity, permissions);
    }

    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        return findDenied(activity, permissions);
    }

    public static List<String> getDeniedPermissions(Fragment fragment, String... permissions) {
        return findDenied(fragment.getContext(), permissions);
    }

    private static List<String> findDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (context == null || permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<String> findNeverAskAgainPermissions(Activity activity, String... permissions) {
        List<String> result = new ArrayList<>();
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String permission : findDenied(activity, permissions)) {
            if (prefs.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /** Records that a request for these permissions is under way (true) or answered (false). */
    public static void markRequesting(boolean requesting, Activity activity, String... permissions) {
        if (!requesting) {
            return;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }
}
