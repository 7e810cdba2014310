package com.media.editor.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.media.editor.R;
import com.media.editor.base.BaseEditFragment;

/**
 * The edit bar's plain chooser over the timeline (speeds, transitions, filters, volumes): one
 * entry per value, the current one lit; a tap applies it at once, Done closes the panel.
 */
public class EditChoicePanel extends BaseEditFragment {
    public static final String TAG = "EditChoicePanel";

    public interface ChoiceListener {
        void onChosen(int index);
    }

    public String title;
    public String[] labels = new String[0];
    public int selected = -1;
    public ChoiceListener listener;
    public LinearLayout list;

    @Override
    public int getLayoutId() {
        return R.layout.edit_choice_panel;
    }

    @Override
    public int getContainerId() {
        return R.id.edit_panel_container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.choice_title)).setText(title);
        list = view.findViewById(R.id.choice_list);
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.edit_choice_item, list, false);
            entry.setText(labels[i]);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabIndexChanged(index);
                }
            });
            list.addView(entry);
        }
        light();
        view.findViewById(R.id.choice_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Lights the current entry and scrolls it into view. */
    public void light() {
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == selected);
        }
        list.post(new Runnable() {
            @Override
            public void run() {
                if (selected >= 0 && selected < list.getChildCount()) {
                    ((View) list.getParent()).scrollTo(list.getChildAt(selected).getLeft() - list.getChildAt(0).getLeft(), 0);
                }
            }
        });
    }

    /**
     * Under the start's host the panel's slide-out never ends, so its view would stay drawn over
     * the editor as a leaving child of the container; once the panel is gone, so is its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Fragment_Edit.getInstance() != null && Fragment_Edit.getInstance().getView() != null) {
            ((ViewGroup) Fragment_Edit.getInstance().getView().findViewById(getContainerId())).clearDisappearingChildren();
        }
    }

    @Override
    public void onTabIndexChanged(int newIndex) {
        selected = newIndex;
        light();
        if (listener != null) {
            listener.onChosen(newIndex);
        }
    }
}
