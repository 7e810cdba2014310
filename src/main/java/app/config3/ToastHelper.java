/*
 * Shows short toasts for common messages. Some methods post through an activity's runOnUiThread,
 * so they can be called from any thread. Others call ToastUtils on the calling thread, and several
 * of those use their context only for a null check. showShareAppMissing and showNetErrorIfOffline
 * show nothing unless their context is an Activity.
 */
package app.config3;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.cloud.config.DensityUtils;
import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.R;

public class ToastHelper {

    /**
     * The toast sits at the bottom, raised by 100dp.
     */
    public static void showToastAtBottom(Context context, String text) {
        Toast mToast;
        mToast = Toast.makeText(context, text,
                Toast.LENGTH_SHORT);
        // The y offset is 100dp converted to pixels for the device density, measured upward from
        // the bottom edge because the gravity is BOTTOM.
        mToast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dipToPx(context, 100.0F));
        mToast.show();
    }

    public static void showToastOnUi(Activity activity, final String text) {
        // A null activity drops the message. Otherwise the text is captured as final and shown
        // when the UI thread runs the post.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(text);
            }
        });
    }

    /**
     * 提示用户登录
     *
     * @param activity
     */
    public static void showLoginPrompt(Activity activity) {
        showToastOnUi(activity, ResourceUtils.getString(R.string.please_login));
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showShort(text);
    }

    public static void showMaxed4KFail(Context context) {
        if (context == null) {
            return;
        }
        // Returns early on a null context. The message is a string resource resolved through
        // ResourceUtils.
        showToast(context, ResourceUtils.getString(R.string.failMaxed4K));
    }

    public static void showUploadFail(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.upload_fail));
            }
        });
    }

    /**
     * Shows the same message as showNetErrorIfOffline, but without checking connectivity and
     * without switching threads.
     */
    public static void showNetError() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
    }

    public static void showShareAppMissing(Context context) {
        if (context == null) {
            return;
        }
        // A context that is not an Activity, such as an application context, shows nothing because
        // there is no activity to post to.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.share_fail_app_not_install));
                }
            });
        }
    }

    public static void showVideoNotSupported(Context context) {
        if (context == null) {
            return;
        }
        showToast(context, ResourceUtils.getString(R.string.video_not_supported));
    }

    public static void showNetErrorIfOffline(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // The network check runs on the calling thread, and the toast runs on the UI thread.
            // The toast appears only when NetworkUtil reports that no network is available.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
                    }
                });
            }
        }
    }

    public static void showMaxCountFail(Context context) {
        if (context == null) {
            return;
        }
        showToast(context, ResourceUtils.getString(R.string.failMaxedCount));
    }

    public static void showCanceledDownload(Context context) {
        if (context == null) {
            return;
        }
        ToastUtils.showShort(ResourceUtils.getString(R.string.canceled_download));
    }
}
