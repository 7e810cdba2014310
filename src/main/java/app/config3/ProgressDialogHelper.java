/*
 * Shows and hides progress dialogs for activities from one shared instance that holds three
 * separate dialogs. The first is driven through a Handler on a background Looper thread: message 0
 * shows or creates it, and message 1 hides it. init or showDialogInChildThread create that thread
 * when no handler exists. The pip dialog and the cancelable dialog are shown and dismissed
 * directly by the caller, and each is rebuilt only after the activity it was made for is
 * destroyed. createDialog and createSizedDialog build a CustomProgressDialog only for an Activity
 * and show it immediately.
 */
package app.config3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import app.cloud.config.DensityUtil;
import app.dialog.CustomProgressDialog;
import common.log.Logger2;

import common.log.TagLog;

import com.media.editor.R;

public class ProgressDialogHelper {
    public static final String TAG = "ProgressDialogHelper";
    /**
     * Used by the Looper thread's handler and reset by init; it belongs to whichever activity was
     * last passed in.
     */
    private ProgressDialog dialog;
    private ProgressDialog cancelableDialog;
    /**
     * cancelableOwner is set together with cancelableDialog and is read only when that dialog
     * exists, so its initial null is never dereferenced.
     */
    private Activity cancelableOwner;
    private Activity activity;
    private Thread thread;
    private Handler handler;

    /**
     * Double-checked locking on the class; the volatile field makes the built instance visible to
     * other threads.
     */
    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogHelper.class) {
                if (instance == null) {
                    instance = new ProgressDialogHelper();
                }
            }
        }
        return instance;
    }

    private static volatile ProgressDialogHelper instance = null;

    /**
     * Records the activity, drops the old thread-driven dialog reference, and starts the Looper
     * thread if no handler exists yet.
     */
    public void init(final Activity activity) {
        this.activity = activity;
        dialog = null;
        Logger2.d("dev02", "ProgressDialogHelper--init--mHandler->" + handler + "-activity->" + activity);
        // handler is assigned on the new thread, so it stays null until that thread has run.
        if (handler == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                TagLog.log(TAG, "hide DialogInChildThread");
                                if (dialog != null) {
                                    // The handler reads the activity field instead of a parameter,
                                    // so it checks the activity most recently set.
                                    if (dialog != null && ProgressDialogHelper.this.activity != null && !ProgressDialogHelper.this.activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                TagLog.log(TAG, "showDialogInChildThread start");
                                if (dialog != null) {
                                    dialog.show();
                                } else {
                                    // createDialog already shows the dialog, so the first message
                                    // both builds and displays it.
                                    dialog = createDialog(ProgressDialogHelper.this.activity);
                                }
                            }
                        }
                    };
                    try {
                        // loop runs this thread's message queue until the looper quits, so the
                        // line after it runs only then; an exception clears handler so that the
                        // next call starts a new thread.
                        Looper.loop();
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        handler = null;
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Built once and reused until the activity it was built for is destroyed.
     */
    public void showPipDialog(final Activity activity) {
        Logger2.d("dev02", "ProgressDialogHelper-showDialogFor_PIP_dig-01->" );
        // pipOwner is read only when pipDialog exists; a new dialog is built once the old owner is
        // destroyed.
        if (pipDialog == null || pipOwner.isDestroyed()) {
            pipDialog = createDialog(activity);
            pipOwner = activity;
        }
        // A freshly built dialog is already showing from createDialog, so this shows only a
        // reused, hidden one.
        if (pipDialog != null && !pipDialog.isShowing()) {
            pipDialog.show();
        }

    }

    private ProgressDialog pipDialog;
    private Activity pipOwner;
    public void dismissPipDialog(){
        Logger2.d("dev02", "ProgressDialogHelper-dismissDialogFor_PIP_dig-01->" );
        if(pipDialog != null && pipDialog.isShowing()){
            pipDialog.dismiss();
        }
    }

    public void showDialogInChildThread(final Activity activity) {
        Logger2.d("dev02", "ProgressDialogHelper--showDialogInChildThread--mHandler->" + handler+"-activity->"+activity);
        // A null activity leaves everything unchanged.
        if (activity == null) return;
        this.activity = activity;
        if (handler == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                TagLog.log(TAG, "111hide DialogInChildThread");
                                if (dialog != null) {
                                    TagLog.log(TAG, "1112hide DialogInChildThread");
                                    if (dialog != null && ProgressDialogHelper.this.activity != null && !ProgressDialogHelper.this.activity.isFinishing()) {
                                        try {
                                            // Setting dialog to null after dismissing, or when the
                                            // activity is finishing, makes the next show message
                                            // build a new dialog for the current activity.
                                            dialog.hide();
                                            dialog.dismiss();
                                            dialog = null;
                                        }catch (Exception e){
                                            dialog = null;
                                            e.printStackTrace();
                                        }
                                    } else {
                                        dialog = null;
                                    }
                                }
                            } else {
                                TagLog.log(TAG, "111showDialogInChildThread start");
                                if (dialog != null) {
                                    dialog.show();
                                } else {
                                    dialog = createDialog(ProgressDialogHelper.this.activity);
                                }
                            }
                        }
                    };
                    // The show message is queued before loop starts and is handled as soon as the
                    // loop runs.
                    handler.sendEmptyMessage(0);
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            // With the thread already running, showing is just another message.
            handler.sendEmptyMessage(0);
        }
    }

    public void hideInChildThread() {
        Logger2.d("dev02", "ProgressDialogHelper--hideDialogInChildThread--mHandler->" + handler);
        // Hide requests are dropped until the Looper thread has set handler.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Nullable
    public static ProgressDialog createDialog(final Context context) {
        // Returns null for a null or non-Activity context, so callers must check the result before
        // use.
        if (context != null && context instanceof Activity) {
            CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomDialog);
            dialog.show();
            return dialog;
        }
        return null;
    }

    public void dismissDialog() {
        dismissDialog("");

    }

    public void showDialog(final Activity activity, final DialogInterface.OnCancelListener listener) {
        showDialog(activity, listener, "");
    }

    /**
     * The dialog is built once per activity, and its cancelable flag and listener are fixed when it is built.
     * It is cancelable only when a listener was given, and later listeners are ignored. message is
     * only logged.
     */
    public void showDialog(final Activity activity, final DialogInterface.OnCancelListener listener, String message) {
        Logger2.d("dev02", "191127d-ProgressDialogHelper-showDialogFor_cannel-mar_str->" + message);
        // Cancelability and the cancel listener are set only here, when the dialog is built.
        if (cancelableDialog == null || cancelableOwner.isDestroyed()) {
            cancelableDialog = createDialog(activity);
            cancelableOwner = activity;
            // Returns early when no dialog could be built, so no flags are set on null.
            if (cancelableDialog == null) return;
            cancelableDialog.setCancelable(listener != null);
            if (listener != null) {
                cancelableDialog.setOnCancelListener(listener);
            }
        }
        if (cancelableDialog != null && !cancelableDialog.isShowing()) {
            cancelableDialog.show();
        }
    }

    public void dismissDialog(String message) {
        Logger2.d("dev02", "191127d-ProgressDialogHelper-dismissDialogFor_cannel-mar_str->" + message);
        if (cancelableDialog != null && cancelableDialog.isShowing()) {
            cancelableDialog.dismiss();
        }
    }


    @Nullable
    public static ProgressDialog createSizedDialog(final Context context) {
        if (context != null && context instanceof Activity) {
            // The width is half the screen minus 54 and 30 padding: a screen width of 1080 gives
            // 540 - 54 - 30 = 456.
            int wScreen = DensityUtil.getScreenWidth(context) / 2;
            int padding = 30;
            int w = wScreen - 54 - padding;
            CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomDialog, w);
            dialog.show();
            return dialog;
        }
        return null;
    }
}
