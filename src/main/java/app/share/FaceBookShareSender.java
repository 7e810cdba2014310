/*
 * Opens FaceBookShareActivity for a media path, passing the path under the "videoPath" extra. A
 * lazily created shared instance can be registered with ShareDispatcher as its ShareHandler.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import com.media.editor.overseashare.FaceBookShareActivity;

public class FaceBookShareSender implements ShareDispatcher.ShareHandler {

    public static FaceBookShareSender instance;

    /**
     * The null check is repeated under the class lock, so a thread that waited on the lock reuses
     * the instance the first thread made.
     */
    public static FaceBookShareSender getInstance() {
        if (instance == null) {
            synchronized (FaceBookShareSender.class) {
                if (instance == null) {
                    instance = new FaceBookShareSender();
                }
            }
        }
        return instance;
    }

    @Override
    public void share(Activity activity, String mediaPath) {
        Intent intent = new Intent(activity, FaceBookShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoPath", mediaPath);
        activity.startActivity(intent);
    }
}
