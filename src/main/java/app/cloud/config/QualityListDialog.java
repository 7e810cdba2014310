package app.cloud.config;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A bottom sheet listing the export qualities of the given adapter.
 */
public class QualityListDialog extends Dialog {

    private final RecyclerView list;

    public QualityListDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
        super(activity);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setBackgroundColor(Color.WHITE);
        initView();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
    }

    /** Puts the list at the bottom, full width. */
    public void initView() {
        if (list.getParent() == null) {
            setContentView(list);
        }
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
