/*
 * Maps the two choices of a media-selection popup to four actions of an ItemActionListener,
 * depending on which of three action codes was passed to show. show stores the code, relabels the
 * popup for it and opens it at the bottom, horizontally centred; the popup then calls back here.
 * For the first choice, camera maps to first, gallery to fourth and record to second. For the
 * second choice, camera or record maps to second and gallery to third.
 */
package app.profile.request.media;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.router.callback.ItemActionListener;
import app.router.popup.MediaSelectPopup;

/**
 * 媒体选择控制器
 */
public class MediaPickerController implements MediaSelectPopup.OnMediaSelectedListener {
    public static final int ACTION_CAMERA = 10;
    public static final int ACTION_GALLERY = 11;
    public static final int ACTION_RECORD = 12;

    public MediaSelectPopup popup;
    public ItemActionListener listener;
    /**
     * Holds the code from the latest show call. Any value other than the three constants makes
     * both callbacks do nothing.
     */
    public int selectedAction;

    public MediaPickerController(Context context) {
        popup = new MediaSelectPopup(context);
        popup.setOnMediaSelectedListener(this);
    }

    public void show(int action, View anchor) {
        this.selectedAction = action;
        popup.updateLabels(action);
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onSecondSelected() {
        switch (selectedAction) {
            case ACTION_CAMERA:
            case ACTION_RECORD:
                if (listener != null) {
                    listener.onSecondAction();
                }
                break;
            case ACTION_GALLERY:
                if (listener != null) {
                    listener.onThirdAction();
                }
                break;
        }
    }

    @Override
    public void onFirstSelected() {
        switch (selectedAction) {
            case ACTION_CAMERA:
                if (listener != null) {
                    listener.onFirstAction();
                }
                break;
            case ACTION_GALLERY:
                if (listener != null) {
                    listener.onFourthAction();
                }
                break;
            case ACTION_RECORD:
                if (listener != null) {
                    listener.onSecondAction();
                }
                break;
        }
    }

    /**
     * The listener may be null, in which case choices are ignored.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
