/*
 * Static helpers that build an explicit Intent for each app screen, put any extras under the
 * ExtraKeys names, and start it from whatever Context the caller has. Each starter creates the
 * Intent, adds its extras, then passes it through attachNewTaskFlag before calling startActivity.
 * That way a call from an Application or Service context gets FLAG_ACTIVITY_NEW_TASK, while an
 * Activity caller keeps its own task. Only startLogin, startWebView and startLoginEmail return
 * early on a null context. startLanguageSelect also adds a slide-in animation when the caller is
 * an Activity.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixtedex.master.R;
import com.ixtedex.master.language.LanguageSelectActivity;
import com.ixtedex.master.ui.activity.LoginActivity;
import com.ixtedex.master.ui.activity.LoginEmailActivity;
import com.ixtedex.master.ui.activity.WebViewActivity;
import com.ixtedex.master.ui.activity.mine.AboutActivity;
import com.ixtedex.master.ui.activity.mine.MineInfoEditActivity;
import com.ixtedex.master.ui.activity.mine.SettingActivity;
import com.ixtedex.master.ui.activity.mine.UserDetailsActivity;
import com.ixtedex.master.ui.bean.PublishItem;
import com.ixtedex.master.video.VideoDetailsActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 页面导航工具类，统一处理登录、详情页、设置页等应用路由的跳转逻辑。
 */
public class Navigator {
    /**
     * 打开登录页。
     *
     * @param context  当前上下文
     * @param fromType 来源类型
     */
    public static void startLogin(Context context, String fromType) {
        // A null context returns before any Intent is built, so the call silently does nothing.
        // startWebView and startLoginEmail guard the same way, but the other starters use context
        // directly.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // fromType is stored unchanged, null included, under the key from ExtraKeys.
        intent.putExtra(ExtraKeys.EXTRA_FROM_TYPE, fromType);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开内置 WebView 页面。
     *
     * @param context 当前上下文
     * @param url     要加载的页面地址
     */
    public static void startWebView(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_URL, url);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开语言选择页，并补充从右侧进入的过渡动画。
     *
     * @param context 当前上下文
     */
    public static void startLanguageSelect(Context context) {
        // There is no null check here: a null context throws NullPointerException instead of
        // returning quietly as startLogin does.
        Intent intent = new Intent(context, LanguageSelectActivity.class);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
        // overridePendingTransition only takes effect right after startActivity from an Activity,
        // so it must follow the start call. An exit animation of 0 leaves the current screen
        // unanimated.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, 0);
        }
    }

    /**
     * 打开设置页面。
     *
     * @param context 当前上下文
     */
    public static void startSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开个人资料编辑页。
     *
     * @param context 当前上下文
     */
    public static void startMineInfoEdit(Context context) {
        Intent intent = new Intent(context, MineInfoEditActivity.class);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开关于页面。
     *
     * @param context 当前上下文
     */
    public static void startAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开邮箱登录页。
     *
     * @param context 当前上下文
     */
    public static void startLoginEmail(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginEmailActivity.class);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开用户详情页。
     *
     * @param uid     用户唯一标识
     * @param context 当前上下文
     */
    public static void startUserDetails(String uid, Context context) {
        Intent intent = new Intent(context, UserDetailsActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_UID, uid);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开视频详情页。
     *
     * @param data    视频列表数据
     * @param context 当前上下文
     */
    public static void startVideoDetails(List<PublishItem> data, Context context) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        // The cast needs the list object itself to be Serializable, as ArrayList is. Any other
        // list throws ClassCastException before the screen starts.
        intent.putExtra(ExtraKeys.EXTRA_VIDEO_DATA, (Serializable) data);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 打开指定用户的视频详情页。
     *
     * @param uid     用户唯一标识
     * @param data    当前需要展示的视频列表数据
     * @param context 当前上下文
     */
    public static void startVideoDetailsForUser(String uid, List<PublishItem> data, Context context) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_VIDEO_DATA, (Serializable) data);
        // The list and the owner uid travel in the same Intent, whereas startVideoDetails sends
        // the list alone.
        intent.putExtra(ExtraKeys.EXTRA_UID, uid);
        attachNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * 当调用方不是 Activity 时，为 Intent 补充 FLAG_ACTIVITY_NEW_TASK。
     *
     * @param context 当前上下文
     * @param intent  待发送的跳转意图
     */
    public static void attachNewTaskFlag(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Starting an activity from a non-Activity context such as an Application or Service
        // requires FLAG_ACTIVITY_NEW_TASK. setFlags replaces all existing flags, which has no
        // effect on every caller in this class because each one passes a freshly built Intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
