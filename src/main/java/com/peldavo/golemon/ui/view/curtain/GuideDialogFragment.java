/*
 * Shows a guide overlay in a transparent AlertDialog held by this DialogFragment. Call
 * setGuideView, and optionally setLayoutRes and setCallback, then showGuide. It wraps the guide
 * view in a FrameLayout, inflates the layout above it, builds the dialog and shows the fragment,
 * whose onCreateDialog returns that dialog. The container holds the guide view at index 0 and at
 * most one inflated layout at index 1. The callback receives onShow and onDismiss.
 */
package com.peldavo.golemon.ui.view.curtain;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import lib.curtain.base.view.guide.core.Guide;
import lib.curtain.base.view.guide.core.GuideController;

import com.peldavo.gids.baselibs.R;

public class GuideDialogFragment extends DialogFragment implements Guide {
    /**
     * The guide view gets this id so updateHollows can find it in the container.
     */
    public static final int GUIDE_VIEW_ID = 0x03;
    public static final int VIEW_ID_PRIMARY = 0x02;
    public GuideView guideView;
    public int layoutRes = 0;
    public Dialog dialog;
    public FrameLayout container;
    public GuideController.Callback listener;


    // Replaces the inflated layout above the guide view with the current layout resource
    private void refreshContent() {
        // Index 1 exists only after a layout was inflated, so removing it first keeps at most two
        // children.
        if (container.getChildCount() == 2) container.removeViewAt(1);
        LayoutInflater.from(container.getContext()).inflate(layoutRes, container, true);
    }

    public void setStep(int step) {

    }

    public void setCallback(GuideController.Callback callback) {
        listener = callback;
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null until showGuide creates the container.
        return container == null ? null : container.findViewById(id);
    }

    @Override
    public void updateContent(@LayoutRes int layoutRes) {
        // Before showGuide, or once the fragment is detached, the call is ignored and the new
        // layout is not stored.
        if (container != null && getActivity() != null) {
            setLayoutRes(layoutRes);
            refreshContent();
        }
    }

    @Override
    public void dismissGuide() {
        dismissAllowingStateLoss();
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            // If the super call throws, onShow is skipped.
            return;
        }
        if (listener != null) listener.onShow(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Returns the dialog built in showGuide; it is null before that call and after
        // onDestroyView, in which case this fragment is removed and a plain dialog is returned.
        if (dialog == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // If super.show throws, the fragment is added through a transaction committed with
            // state loss allowed.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    public void showGuide() {
        // The guide view's context must be an AppCompatActivity, or this cast throws
        // ClassCastException.
        FragmentActivity activity = (AppCompatActivity) guideView.getContext();
        guideView.setId(GUIDE_VIEW_ID);
        container = new FrameLayout(activity);
        container.addView(guideView);
        if (layoutRes != 0) refreshContent();
        // The dialog must exist before show so that onCreateDialog returns it instead of
        // dismissing the fragment.
        dialog = new AlertDialog.Builder(activity, R.style.TransparentDialog)
                .setView(container).create();
        handleDialog(dialog);
        show(activity.getSupportFragmentManager(), GuideDialogFragment.class.getSimpleName());
    }

    private void handleDialog(Dialog dialog) {

    }


    public void rebuildContent() {
        // Needs showGuide to have run first, since container is null until then. Clears everything
        // and re-adds the guide view before inflating again.
        container.removeAllViews();
        container.addView(guideView);
        refreshContent();
    }

    public void setGuideView(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void updateHollows(HollowInfo... hollowInfos) {
        // container is null before showGuide, so this also needs showGuide first.
        GuideView shownGuideView = container.findViewById(GUIDE_VIEW_ID);
        if (shownGuideView != null) shownGuideView.setHollowInfo(hollowInfos);

    }
}
