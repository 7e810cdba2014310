package app.cloud.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import base.util.AppContext;

/**
 * Shows toasts from any thread (off the main thread the toast is posted to it). Calls without a context use
 * the application context. A new toast replaces the one still showing.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(null, text, Toast.LENGTH_LONG);
    }

    public static void showText(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    /** duration is Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds (over 2000 shows long). */
    public static void show(CharSequence text, int duration) {
        boolean longer = duration == Toast.LENGTH_LONG || duration > 2000;
        show(null, text, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        Context ctx = context != null ? context : AppContext.get();
        show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final CharSequence text, final int duration) {
        final Context ctx = context != null ? context.getApplicationContext() : AppContext.get();
        if (ctx == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(ctx, text, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(ctx, text, duration);
                }
            });
        }
    }

    /** Cancels the toast still showing. */
    public static void showNetworkError(Context context) {
        showToast(context, com.media.editor.R.string.network_unable);
    }

    public static void reset() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private static void showNow(Context ctx, CharSequence text, int duration) {
        reset();
        current = Toast.makeText(ctx, text, duration);
        current.show();
    }
}
