/*
 * Looks up the cancel, confirm and title views of an edit title bar inside a given root view and
 * exposes them with null-checked title setters. A null root leaves all three views null, and the
 * setters then do nothing.
 */
package app.editor.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.editor.R;

public class TitleBarHolder {

    public View root;

    public ImageView cancelButton;
    public ImageView confirmButton;
    public TextView titleView;

    public TitleBarHolder(View root) {
        this.root = root;
        bindViews();
    }

    private void bindViews() {
        // With no root nothing is looked up, so callers of the getters must handle null.
        if(root == null)
            return;
        // A view missing from the layout comes back null from findViewById, which the title
        // setters check for.
        cancelButton = root.findViewById(R.id.edit_ivCancel); //返回

        confirmButton =root.findViewById( R.id.edit_ivConfirm); // 应用
        titleView = root.findViewById( R.id.edit_tvTitle);
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public View getConfirmButton() {
        return confirmButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleAlpha(float alpha){
        if(null != titleView){
            titleView.setAlpha(alpha);
        }
    }

    public View getCancelButton() {
        return cancelButton;
    }
}
