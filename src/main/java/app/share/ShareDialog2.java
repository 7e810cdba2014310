/*
 * Builds a dialog anchored to the bottom of the screen, as wide as the screen, that holds a
 * horizontal RecyclerView of share targets. Both constructors call setupDialog, which inflates
 * dialog_common_share and sets up the dialog, its window and the list. showShareOptions must then
 * be called to attach an OverSeaShareAdapter. Each of its entries runs an OverSeaShareManager
 * share call with the given activity and path. show and dismiss do nothing without a dialog, and
 * show also does nothing while the context is a destroyed activity.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.config.ResourceUtils;

import com.media.editor.R;
import com.media.editor.overseashare.OverSeaShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog2 {

    public Context context;

    public LinearLayout rootView;

    public RecyclerView recyclerView;

    public Dialog dialog;

    /**
     * Read only inside setupDialog, so changing it after construction does not change the dialog.
     */
    public boolean cancelable = true;

    public ShareDialog2(Context context) {
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_share, null);
        rootView = view.findViewById(R.id.root_view);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        params.weight = context.getResources().getDisplayMetrics().widthPixels;
        rootView.setLayoutParams(params);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity plus the full screen width in pixels makes the dialog window run along
        // the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);

        // recyclerView is only assigned here, so showShareOptions relies on a constructor having
        // run setupDialog first.
        recyclerView = rootView.findViewById(R.id.share_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    public void show() {
        if (null != dialog && null != context) {
            // The window of a destroyed activity can no longer host the dialog, so show returns
            // without showing it.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            dialog.show();
        }
    }

    public void dismiss() {
        if(null!=dialog){
            dialog.dismiss();
        }
    }

    public ShareDialog2(Context context, boolean cancelable) {
        // cancelable must be set before setupDialog runs, because setupDialog passes it to
        // dialog.setCancelable. The one-argument constructor leaves it at true.
        this.cancelable = cancelable;
        setupDialog(context);
    }

    /**
     * 显示分享
     */
    public void showShareOptions(final Activity activity, final String path) {
        // Each call builds a new adapter and replaces the list's adapter. The adapter gets the
        // dialog's context, while the runnables capture the activity and path passed in here.
        OverSeaShareAdapter adapter = new OverSeaShareAdapter(context);
        List<MenuEntry> menus = new ArrayList<>();
        menus.add(
                new MenuEntry(ResourceUtils.getString(R.string.whatsapp), R.drawable.home_common_share_whatsapp,
                        new Runnable() {
                            @Override
                            public void run() {
                                OverSeaShareManager.getInstance().shareToWhatsApp(activity, path);
                            }
                        }
                )
        );
        menus.add(
                new MenuEntry(ResourceUtils.getString(R.string.share_name_facebook), R.drawable.home_common_share_facebook,
                        new Runnable() {
                            @Override
                            public void run() {
                                OverSeaShareManager.getInstance().shareToFacebook(activity, path);
                            }
                        }
                )
        );
        menus.add(
                new MenuEntry(ResourceUtils.getString(R.string.share_name_instagram), R.drawable.home_common_share_instagram,
                        new Runnable() {
                            @Override
                            public void run() {
                                // The entry labelled share_name_instagram calls
                                // shareToInstagramAlt, while the share_name_risapp entry below
                                // calls shareToInstagram.
                                OverSeaShareManager.getInstance().shareToInstagramAlt(activity, path);
                            }
                        }
                )
        );

        menus.add(
                new MenuEntry(ResourceUtils.getString(R.string.share_name_risapp), R.drawable.home_common_share_risapp,
                        new Runnable() {
                            @Override
                            public void run() {
                                OverSeaShareManager.getInstance().shareToInstagram(activity, path);
                            }
                        }
                )
        );
        adapter.setItems(menus);
        recyclerView.setAdapter(adapter);
    }
}
