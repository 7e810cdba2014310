/*
 * Base for editor dialogs that dock at the bottom of the screen, or at the top at a container's
 * full height. onCreateDialog builds a transparent, non-cancelable Dialog that sends events in the
 * upper half of the screen to container or hostActivity, onCreateView adds back-key handling and
 * inflates getLayoutId(), and onViewCreated hides the editor bars and player controls, which
 * onDestroy restores. fullHeightMode and interceptTouch are read during creation, so
 * attachFullHeight and the flag must be set before show.
 */
package com.media.editor.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.cloud.config.DensityUtil;
import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.video.PlayerLayoutControler;
import com.qihoo.qme.plugins.Plugin;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * In this class it is called only from the back-key handler, on a back release while
     * dismissOnBack is true; it is not registered on the Dialog.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public Activity hostActivity;
    /**
     * When false, every back-key event is consumed and the listener is never notified.
     */
    public boolean dismissOnBack = true;
    public boolean unusedFlagB = false;

    /**
     * Last container height applied to the window; starting at 0 means the first layout with a
     * nonzero height is applied.
     */
    public int fullHeight = 0;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Receives touches sent from the upper half of the screen and supplies the height in
     * full-height mode; nulled in onDestroy.
     */
    public ViewGroup container;
    public View rootView;
    /**
     * When true, onViewCreated leaves the editor bars visible; onDestroy shows them again either
     * way.
     */
    public boolean keepEditState = false;
    /**
     * When true, the player controls are left unchanged on show, though onDestroy still resets
     * them.
     */
    public boolean skipPlayerState = false;
    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    public boolean interceptTouch=false;
    /**
     * Chooses top docking in onCreateDialog; set by attachFullHeight.
     */
    public boolean fullHeightMode=false;
    public boolean unusedFlagM=false;

    public Plugin plugin;

    @Override
    public void dismiss() {

        // getDialog() can be null here, and the exception is caught so dismissal still proceeds;
        // clearing the animation makes the dialog vanish without the bottom slide.
        try{
            getDialog().getWindow().setWindowAnimations(R.style.AnimaDialogNull);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.dismiss();

    }

    public void setDismissOnBack(boolean dismissOnBack){
        this.dismissOnBack = dismissOnBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.d("dev06", "test-1818141430-a5->");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Trace: back down is consumed (returns true); back up with dismissOnBack
                    // notifies the listener and returns false so the Dialog's own handling runs;
                    // back up without it is consumed; other keys return false.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(event.getAction()==KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && dismissOnBack){
                            if (dismissListener != null) {
                                dismissListener.onDismiss(getDialog());
                            }
                        }else{
                            return true;
                        }

                    }
                    return false;
                }
            });
            if (getDialog().getWindow() != null) {

                // Transparent background so only the inflated layout is visible.
                getDialog().getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                        Color.TRANSPARENT));

            }
        }
        // Not attached to the parent; DialogFragment installs the returned view as the dialog
        // content.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the state changed in onViewCreated, whatever keepEditState and skipPlayerState
        // were.
        Fragment_Edit.setBarsVisible(true);
        if (this.container != null) {
            Tools.removeOnGlobalLayoutListener(this.container.getViewTreeObserver(), layoutListener);
        }
        // Dropped after removing the listener so forwarded touches and height updates stop
        // referring to it.
        this.container = null;
        PlayerLayoutControler.getInstance().setPlayImageViewStateforDialogShow(false);
        PlayerLayoutControler.getInstance().setPlayerProgressBarsState(true);

        PlayerLayoutControler.getInstance().removePreviewListenerTmp();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept before super so subclasses can use rootView from their own onViewCreated.
        rootView=view;
        super.onViewCreated(view, savedInstanceState);
        // An empty click listener makes the root clickable, so taps on its blank areas are
        // consumed by it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if(interceptTouch){
            // Every touch on the root is consumed, and it is passed on to container when one is
            // set.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(null!=container){
                        container.dispatchTouchEvent(event);
                    }
                    return true;
                }
            });
        }

        if(!keepEditState ){
            Fragment_Edit.setBarsVisible(false);
        }

        if(!skipPlayerState){
            PlayerLayoutControler.getInstance().setPlayImageViewStateforDialogShow(true);
            PlayerLayoutControler.getInstance().setPlayerProgressBarsState(false);
        }
        try{
            // Applied after the view exists; dismiss() swaps it for the empty animation.
            getDialog().getWindow().setWindowAnimations(R.style.AnimaDialogEditBottom);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, R.style.DialogFullTransparentEdit){
            @Override
            public boolean dispatchGenericMotionEvent(@NonNull MotionEvent ev) {
                // Window-relative Y is compared with half the screen height: with a 2400 px
                // screen, an event at y 900 goes to hostActivity and returns false, while one at y
                // 1500 is handled by the dialog.
                if(ev.getY() < DensityUtil.getScreenHeight( getContext())/2 && null!= hostActivity){
                    hostActivity.dispatchGenericMotionEvent(ev);
                    return false;
                }
                boolean mark= super.dispatchGenericMotionEvent(ev);
                Logger2.d("dev02","BaseDialogFragment-dispatchGenericMotionEvent-mark->"+mark);
                return mark;
            }

            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
                // Touch events in the upper half go to container instead of hostActivity, so the
                // editor view under the dialog stays interactive.
                if(ev.getY() < DensityUtil.getScreenHeight( getContext())/2 && null!= container){
                    container.dispatchTouchEvent(ev);
                    return false;
                }
                boolean mark= super.dispatchTouchEvent(ev);
                Logger2.d("dev02","BaseDialogFragment-dispatchTouchEvent-mark->"+mark);
                return mark;
            }

            @Override
            public boolean dispatchTrackballEvent(@NonNull MotionEvent ev) {
                if(ev.getY() < DensityUtil.getScreenHeight( getContext())/2 && null!= hostActivity){
                    hostActivity.dispatchTrackballEvent(ev);
                    return false;
                }
                boolean mark= super.dispatchTrackballEvent(ev);
                Logger2.d("dev02","BaseDialogFragment-dispatchTrackballEvent-mark->"+mark);
                return mark;
            }

            @Override
            public boolean onTouchEvent(@NonNull MotionEvent event) {
                // Only logs the result of the default handling.
                boolean mark= super.onTouchEvent(event);
                Logger2.d("dev02","BaseDialogFragment-onTouchEvent-mark->"+mark);
                return mark;
            }
        };
        // Neither the back key nor outside taps cancel through Dialog, so closing goes through
        // dismiss() or the dismiss listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Must precede getDecorView below, because the window rejects feature requests once its
        // decor is installed.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        // Zero padding lets the MATCH_PARENT width below reach the screen edges.
        decorView.setPadding(0, 0, 0, 0);

        if(fullHeightMode) {
            // Docked at the top with y 0; the layout listener from attachFullHeight then sets the
            // exact size.
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.y = 0;
            window.setAttributes(lp);
        }else {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }


        return dialog;
    }

    /**
     * Layout inflated as the dialog content in onCreateView.
     */
    public abstract int getLayoutId();


    /**
     * Only stored; see the back-key handler for when it runs.
     */
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from the commit, such as IllegalStateException after the host's state is
        // saved, are logged instead of crashing.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Plugin getPlugin() {
        return plugin;
    }

    /**
     * Sets the touch target only and adds no height listener, unlike attachFullHeight.
     */
    public void setContainer(@Nullable ViewGroup container) {
        this.container = container;
    }

    public void attachFullHeight(@Nullable ViewGroup container) {
        fullHeightMode=true;
        this.container = container;
        // Trace: container height 1800 with fullHeight 0 gives setLayout(width, 1800) and stores
        // 1800, and later layouts at 1800 do nothing. Without a dialog the height is not stored,
        // so the next layout tries again.
        layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(BaseDialogFragment.this.container ==null){
                            return;
                        }
                        int heightFull = BaseDialogFragment.this.container.getHeight();
                        if (fullHeight != heightFull) {
                            if (getDialog() != null) {
                                fullHeight = heightFull;
                                Logger2.d("dev02","BaseDialogFragment-setFullHeight-do-heightFull->"+fullHeight);
                                getDialog().getWindow().setLayout(BaseDialogFragment.this.container.getWidth(), fullHeight);
                            }
                        }

                    }
                };
        // Kept in layoutListener so onDestroy can remove the same instance.
        if (this.container != null) {
            this.container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        // If the dialog already exists it is moved to the top here; otherwise fullHeightMode makes
        // onCreateDialog do it.
        if(getDialog()!=null){
            getDialog().getWindow().setGravity(Gravity.TOP);
        }
    }

    public void showWithPlugin(FragmentManager manager, String tag,Plugin plugin) {
        try {
            // Assigned before show so getPlugin() works during the creation callbacks; it stays
            // set even if show throws.
            this.plugin=plugin;
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
