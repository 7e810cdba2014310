/*
 * Turns a fragment into a bottom edit panel that slides in over the editor and later hides and
 * removes itself. showAtHeight stores the FragmentManager and then adds or shows the fragment.
 * dismiss hides it and sets hideListener, so the exit animation built in onCreateAnimation removes
 * the fragment when it ends. While its view lives, the panel registers for key events with
 * Fragment_Edit. Unless keepPreview or keepPlayer is set, it also disables edit controls and
 * switches the player overlays, and onDestroy undoes all of this. showAtHeight must run before
 * dismiss, because only it sets fragmentManager.
 */
package com.media.editor.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.log.Logger2;
import app.fragment.KeyEventHandler;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.video.PlayerLayoutControler;

/**
 * 主编辑工具的基类
 */
public abstract class BaseEditFragment extends Fragment implements KeyEventHandler {
    public static final String TAG = "MyFragment";
    /**
     * While hideListener is non-null, onCreateAnimation attaches it to every animation it loads.
     * dismiss sets it and showAtHeight clears it, so only the hide transition removes the
     * fragment.
     */
    public Animation.AnimationListener hideListener, showListener;
    public boolean dismissed = false;
    /**
     * Set by showAtHeight and read by dismiss and its animation listener, so the panel has to be
     * shown once before it can be dismissed.
     */
    public FragmentManager fragmentManager = null;
    /**
     * When true, onViewCreated leaves the edit controls of Fragment_Edit enabled.
     */
    public boolean keepPreview = false;
    /**
     * When true, onViewCreated leaves the player's play image and progress bars as they are.
     */
    public boolean keepPlayer = false;
    /**
     * When true, the inflated layout keeps its own size instead of being forced to full width,
     * edit_bottom_content_height tall and bottom-aligned.
     */
    public boolean fixedHeight = false;

    public abstract int getLayoutId();

    /**
     * The view id that showAtHeight adds the fragment into the first time it is shown.
     */
    public abstract int getContainerId();

    public abstract void onTabIndexChanged(int newIndex);

    public static FragmentManager getFragmentManagerOf(BaseEditFragment instance) {
        return instance.fragmentManager;
    }

    /**
     * The panel state is reported before the hide transaction is committed. The listener is also
     * set before the commit, because committing triggers onCreateAnimation, which reads
     * hideListener. If the fragment is not added, nothing is committed but the listener stays set.
     */
    public void dismiss() {
        Logger2.d("wjw02","BaseEditFragment-dismiss-01->");
        try {
            // A failure in Fragment_Edit is only printed, so the panel still hides.
            Fragment_Edit.getInstance().setEditPanelState(true, new int[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.dialog_edit_bottom_enter,R.anim.dialog_edit_bottom_exit);

        hideListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A second transaction on the same manager. The isAdded check skips removal if the
                // fragment was already removed while the animation ran.
                FragmentTransaction transaction = getFragmentManagerOf(BaseEditFragment.this).beginTransaction();

                if(isAdded()) {
                    transaction.remove(BaseEditFragment.this);
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        if(isAdded()) {
            transaction.hide(BaseEditFragment.this);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * hide=true gives the same player state that onDestroy sets, and hide=false the same state
     * that onViewCreated sets.
     */
    public void updatePlayerState(boolean hide){
        if(hide){//隐藏view
            PlayerLayoutControler.getInstance().setPlayImageViewStateforDialogShow(false);
            PlayerLayoutControler.getInstance().setPlayerProgressBarsState(true);
        }else{//显示_view
            PlayerLayoutControler.getInstance().setPlayImageViewStateforDialogShow(true);
            PlayerLayoutControler.getInstance().setPlayerProgressBarsState(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        try {
            // nextAnim is the enter or exit resource passed to setCustomAnimations. If loading
            // fails, the error is printed and null is returned, so the transition gets no custom
            // animation.
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // 隐藏动画结束后移除当前Fragment
            if (hideListener != null) {
                animation.setAnimationListener(hideListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try{
            View view = inflater.inflate(getLayoutId(), container, false);
            // A clickable root consumes touches inside the panel, so they do not reach views
            // underneath.
            view.setClickable(true);
            return view;
        }catch (Exception e){
            e.printStackTrace();
            // If inflation fails, an empty FrameLayout stands in, so the fragment still has a
            // view.
            return new FrameLayout(container.getContext());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setClickable(true);
        if(!fixedHeight) view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.edit_bottom_content_height), Gravity.BOTTOM));

        // Paired with removeOnKeyDownListener in onDestroy.
        Fragment_Edit.addOnKeyDownListener(this);
        if(!keepPreview) {
            Fragment_Edit.setEditControlsEnabled(false);
        }
        if(!keepPlayer){
            PlayerLayoutControler.getInstance().setPlayImageViewStateforDialogShow(true);
            PlayerLayoutControler.getInstance().setPlayerProgressBarsState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whatever keepPreview and keepPlayer were, so the editor controls and player
        // overlays always return to their normal state.
        Fragment_Edit.setEditControlsEnabled(true);
        PlayerLayoutControler.getInstance().setPlayImageViewStateforDialogShow(false);
        PlayerLayoutControler.getInstance().setPlayerProgressBarsState(true);
        PlayerLayoutControler.getInstance().removePreviewListenerTmp();
        Fragment_Edit.removeOnKeyDownListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void show(FragmentManager fragmentManager, String tag) {
        // The default panel height is 240 dp, converted to pixels for the current display.
        showAtHeight(fragmentManager, tag, Tools.dp2px(MediaApplication.getAppContext(), 240.0F));
    }

    /**
     * The height is passed to Fragment_Edit as a one-element array, while dismiss passes an empty
     * one. hideListener is cleared so that the enter animation does not remove the fragment. A
     * fragment that is still added, for example hidden by dismiss before its removal ran, is shown
     * again instead of being added twice.
     */
    public void showAtHeight(FragmentManager fragmentManager, String tag, int viewHeight){
        Logger2.d("wjw02","190617r-BaseEditFragment-show-01->");
        try {
            Fragment_Edit.getInstance().setEditPanelState(false, new int[]{viewHeight});
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fragmentManager = fragmentManager;
        hideListener = null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.dialog_edit_bottom_enter,R.anim.dialog_edit_bottom_exit);

        if(isAdded()) {
            transaction.show(BaseEditFragment.this);
        } else {
            transaction.add(getContainerId(), BaseEditFragment.this);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
