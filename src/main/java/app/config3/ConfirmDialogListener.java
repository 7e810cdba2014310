/*
 * Handles the confirm button of the scale dialog. It dismisses and clears the dialog stored in
 * SelectResHelper and hands the chosen list to the listener. Outside overseas builds it then logs
 * an analytics event labelled with the TextView's tag. ScaleAdapterListener puts the selected
 * item's price string into such a tag on each item click.
 */
package app.config3;

import android.view.View;
import android.widget.TextView;

import com.media.editor.MediaApplication;

import java.util.HashMap;
import java.util.List;

public final class ConfirmDialogListener implements View.OnClickListener {

    public final MediaCallbacks.MediaListener listener;
    public final List list;
    public final TextView textView;

    public ConfirmDialogListener(MediaCallbacks.MediaListener listener, List list, TextView textView) {
        this.listener = listener;
        this.list = list;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        SelectResHelper.getDialog().dismiss();
        SelectResHelper.setDialog(null);
        if (listener != null) {
            listener.onMediaLoaded(list);
        }

        // The tag is cast to String, so it must hold a String or null. It is read after the
        // listener callback has already run.
        String tag = (String) textView.getTag();

        // The event is only sent when MediaApplication reports a non-overseas build. The label may
        // be null if no item was ever picked.
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("label", tag);
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "QME_build_video_radio", params);
        }
    }
}
