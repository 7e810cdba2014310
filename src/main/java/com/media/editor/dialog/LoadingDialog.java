/*
 * Shows a loading layout in a dialog that outside touches cannot close, and keeps its own showing
 * flag in step with the fragment: show sets it and onDismiss clears it. A cancel, such as a back
 * press, reaches the optional DialogCancelListener after the base class has handled it.
 */
package com.media.editor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.cloud.config.ViewUtils;

import com.media.editor.R;

/**
 * 描述:加载中
 */
public class LoadingDialog extends DialogFragment {
    public boolean showing;
    public LoadingDialog.DialogCancelListener cancelListener;

    public LoadingDialog() {
    }

    public static LoadingDialog create() {
        return new LoadingDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, so the size attributes on the layout's root are not applied;
        // setContentView below supplies the size instead.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        int dialogWidth= ViewUtils.getScreenWidth();
        int dialogHeight=ViewUtils.getScreenHeight();
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                dialogWidth,
                dialogHeight));
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Clears the decor view's padding so the content can reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width fills the window's parent and the height follows the content, replacing the
        // window size the dialog style would give.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    public void setOnDialogCancelListener(DialogCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show because the fragment is added by a transaction that runs later, so
        // isShowing is already true when this call returns.
        showing = true;
        super.show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    public interface DialogCancelListener {

        void onCancel();
    }
}
