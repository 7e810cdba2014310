/*
 * Opens a publish screen in another app through a custom-scheme deep link that carries the encoded
 * video path. If no activity accepts the link, it falls back to that app's store listing.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.config.ByteEncoder;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.R;

public class WegooLauncher {

    public static boolean launchWegooPublish(Context context, String videoPath) {
        // A null context or empty path gives the failure toast and false, without trying any
        // launch.
        if (context==null || TextUtils.isEmpty(videoPath)){
            ToastUtils.showShort(ResourceUtils.getString(R.string.share_fail));
            return false;
        }
        // getBytes uses the platform default charset; ByteEncoder turns the bytes into text with
        // flag 0, and that text becomes the file query value.
        byte[] fileName = videoPath.getBytes();
        String encodeFile = ByteEncoder.encodeToString(fileName, 0);
        String targetUrl ="wgris://com.golemon.wegoo/publishmedia?topicid=&topicname=&reportFrom=kuaijianji&file="+encodeFile;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        // NEW_TASK lets startActivity work from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean installed = false;
        // Any exception from startActivity, such as no handler for the link, counts as the app not
        // being installed.
        try {
            context.startActivity(intent);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }

        // A successful deep-link launch returns false here, so the method returns true only when
        // the store fallback opens.
        if(installed)
            return false;
        if (installed) {
            //直接进入
            return false;
        } else {
            //跳转到Google
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.golemon.wegoo.funny&referrer=utm_source%3Dkuaijianji%26utm_medium%3Dkuaijianji%26anid%3Dadmob"));
            // The store page reuses the same intent, action and flags, with only the data URI
            // swapped.
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.share_uninstall_app));
            }
            return false;
        }
    }

}
