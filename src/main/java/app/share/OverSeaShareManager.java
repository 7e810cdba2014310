/*
 * Routes a video file to one of several sharing apps. It first checks whether the target package
 * is installed, and if not, shows a not-installed dialog naming the app. WhatsApp and both
 * Instagram methods wrap the path in an OverSeaShareBean marked as a video share and hand it to
 * OverSeaShareUtil along with the shared shareCallback; Facebook goes through ShareDispatcher
 * instead. These four methods store their Activity in the activity field first, because
 * shareCallback later shows its dialog on that Activity. One process-wide instance comes from
 * getInstance.
 */
package app.share;

import android.app.Activity;
import android.view.View;

import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.R;
import com.media.editor.overseashare.OverSeaShareBean;
import com.media.editor.overseashare.OverSeaShareEnum;
import com.media.editor.overseashare.OverSeaShareTypeEnum;

public class OverSeaShareManager {

    /**
     * Created on the first getInstance call and never cleared here.
     */
    public static OverSeaShareManager instance;
    /**
     * Holds the dialog most recently built by showUninstallDialog, so the OK button's listener can
     * dismiss it.
     */
    public AlertDialogBuilder dialog;
    /**
     * Holds the Activity of the most recent share call, which shareCallback reads when a result
     * arrives; each later call replaces it.
     */
    public Activity activity;

    /**
     * Replaced each time shareWithFacebookHelper runs.
     */
    public ShareDialog2 facebookHelper;

    /**
     * Passed to each OverSeaShareUtil share call in this class; of its three methods, only
     * onShareResult has any effect.
     */
    public ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShareStart(OverSeaShareTypeEnum type, Object... params) {
            if(type.equals(OverSeaShareTypeEnum.TYPE_INSTAGRAM)) {
            }else if(type.equals(OverSeaShareTypeEnum.TYPE_YOUTUBE)) {
            }
        }

        @Override
        public void onShareResult(OverSeaShareTypeEnum type, int result, Object... params) {
            // Result code 18 is the only value that leads to the not-installed dialog, and only
            // for Instagram, YouTube or WhatsApp; other types with 18 get nothing, and any other
            // code shows the share-failure toast.
            if(result == 18) {
                if (type.equals(OverSeaShareTypeEnum.TYPE_INSTAGRAM)) {
                    showUninstallDialog(activity, ResourceUtils.getString(R.string.share_name_instagram));
                } else if (type.equals(OverSeaShareTypeEnum.TYPE_YOUTUBE)) {
                    showUninstallDialog(activity, ResourceUtils.getString(R.string.share_name_youtube));
                } else if (type.equals(OverSeaShareTypeEnum.TYPE_WHATSAPP)) {
                    showUninstallDialog(activity, ResourceUtils.getString(R.string.whatsapp));
                }
            }else{
                ToastUtils.showShort(ResourceUtils.getString(R.string.share_fail));
            }
        }

        @Override
        public void onShareFinish(OverSeaShareTypeEnum type, Object... params) {

        }
    };

    public OverSeaShareManager() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static OverSeaShareManager getInstance() {
        if(instance == null) {
            synchronized (OverSeaShareManager.class) {
                if(instance == null) {
                    instance = new OverSeaShareManager();
                }
            }
        }
        return instance;
    }

    public void shareToWhatsApp(Activity activity, String file){
        this.activity = activity;
        // When the app is missing, the call ends after the dialog, so OverSeaShareUtil is never
        // reached and shareCallback gets no result.
        if(!OverSeaShareUtil.getInstance().isPackageInstalled("com.whatsapp")){
            showUninstallDialog(activity, ResourceUtils.getString(R.string.whatsapp));
            return;
        }
        OverSeaShareBean we = new OverSeaShareBean();
        we.videoPath = file;
        we.shareEnum = OverSeaShareEnum.OVERSEA_SHARE_VIDEO;
        OverSeaShareUtil.getInstance().shareToWhatsApp(activity, we, shareCallback);
    }

    public void shareToFacebook(Activity activity, String file){
        this.activity = activity;
        if(!OverSeaShareUtil.getInstance().isPackageInstalled("com.facebook.katana")){
            showUninstallDialog(activity, ResourceUtils.getString(R.string.share_name_facebook));
            return;
        }
        // A null activity is skipped only after the install check has already run with it.
        if(activity != null) {
            ShareDispatcher.getInstance().share(activity, file);
        }
    }

    /**
     * Both Instagram methods check the same package but call different OverSeaShareUtil entry
     * points: this one calls shareToRisApp, shareToInstagramAlt calls shareToInstagram.
     */
    public void shareToInstagram(Activity activity, String file){
        this.activity = activity;
        if(!OverSeaShareUtil.getInstance().isPackageInstalled("com.instagram.android")){
            showUninstallDialog(activity, ResourceUtils.getString(R.string.share_name_risapp));
            return;
        }
        OverSeaShareBean we = new OverSeaShareBean();
        we.videoPath = file;
        we.shareEnum = OverSeaShareEnum.OVERSEA_SHARE_VIDEO;
        OverSeaShareUtil.getInstance().shareToRisApp(activity, we, shareCallback);
    }

    public void shareToInstagramAlt(Activity activity, String file){
        this.activity = activity;
        if(!OverSeaShareUtil.getInstance().isPackageInstalled("com.instagram.android")){
            showUninstallDialog(activity, ResourceUtils.getString(R.string.share_name_instagram));
            return;
        }
        OverSeaShareBean we = new OverSeaShareBean();
        we.videoPath = file;
        we.shareEnum = OverSeaShareEnum.OVERSEA_SHARE_VIDEO;
        OverSeaShareUtil.getInstance().shareToInstagram(activity, we, shareCallback);
    }

    /**
     * Shows a ShareDialog2 for the path with no install check and without updating the activity
     * field, so later shareCallback dialogs still use the previous share's Activity.
     */
    public void shareWithFacebookHelper(final Activity activity, final String path){
        facebookHelper = new ShareDialog2(activity);
        facebookHelper.showShareOptions(activity, path);
        facebookHelper.show();
    }


    /**
     * Builds and shows a one-button dialog whose OK button only dismisses it; it offers no way to
     * get the app.
     */
    private void showUninstallDialog(Activity act, String nickName){
        // 提示未安装对应应用
        dialog = new AlertDialogBuilder(act);
        // The message is the prefix, a space, the app name, then the retry text with no space
        // before it: the retry text starts with its own space.
        dialog.setMessage(ResourceUtils.getString(R.string.share_uninstall_app) + " "+nickName + ResourceUtils.getString(R.string.share_uninstall_app_retry))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, ResourceUtils.getString(R.string.ok), "#0079FF")
                .build();
        dialog.show();
    }
}
