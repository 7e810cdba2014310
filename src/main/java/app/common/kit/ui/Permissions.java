/*
 * Supplies permission sets for storage, audio and camera use, and requests any that are still
 * denied for an activity or a fragment. Each request method first finds the denied subset. If that
 * subset is non-empty, it requests the whole given array with request code 100 and returns true,
 * so the caller knows to wait for the result. False means nothing was denied or the lookup
 * returned null.
 */
package app.common.kit.ui;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.base.lib.core.util.permission.PermissionRequest;

import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;

import java.util.List;

public class Permissions {

    /**
     * The default set is the storage pair.
     */
    public static String[] getDefaultPermissions() {
        return getStoragePermissions();
    }

    public static String[] getAudioPermissions() {
        String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        };
        return permissions;
    }

    public static String[] getCameraPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        return permissions;
    }

    public static String[] getStoragePermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        return permissions;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        List<String> result = BaseMPermission.findDeniedPermissions(activity, permissions);
        if (result != null && result.size() > 0) {
            // The full array is requested, not only the denied entries, and result handling must
            // match request code 100.
            PermissionRequest.with(activity).requestCode(100)
                    .permissions(permissions).request();
            return true;
        }
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        // The fragment variant looks up denied permissions through getDeniedPermissions instead of
        // findDeniedPermissions, but otherwise behaves the same.
        List<String> result = BaseMPermission.getDeniedPermissions(fragment, permissions);
        if (result != null && result.size() > 0) {
            PermissionRequest.with(fragment).requestCode(100)
                    .permissions(permissions).request();
            return true;
        }
        return false;
    }

}
