package com.media.editor.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.media.editor.R;
import com.media.editor.material.bean.SubtitleEditBean;

import java.util.List;

/**
 * One text field per editable text of a subtitle sticker; typing writes the content back into
 * its bean (FragmentSubtitleEdit reads the beans on confirm). A bean's maxNum above 0 limits the
 * length.
 */
public class SubtileEditItemAdapter extends RecyclerView.Adapter<SubtileEditItemAdapter.ItemHolder> {
    public final List<SubtitleEditBean> beans;

    public SubtileEditItemAdapter(List<SubtitleEditBean> beans) {
        this.beans = beans;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EditText editText = new EditText(parent.getContext());
        editText.setId(R.id.subtitle_edit_text);
        editText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(editText);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        SubtitleEditBean bean = beans.get(position);
        holder.bean = null;
        if (bean.getMaxNum() > 0) {
            holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.getMaxNum())});
        } else {
            holder.editText.setFilters(new InputFilter[0]);
        }
        holder.editText.setText(bean.getContent());
        holder.bean = bean;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public final EditText editText;
        public SubtitleEditBean bean;

        public ItemHolder(EditText editText) {
            super(editText);
            this.editText = editText;
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (bean != null) {
                bean.setContent(s.toString());
                bean.setEditing(true);
            }
        }
    }
}
