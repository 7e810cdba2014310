/*
 * View holder that looks up the root and text views of a language row once, then fills them from a
 * LanguageItem on each bind.
 */
package com.ixtedex.master.language;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.master.R;

public class LanguageSelectHolder extends RecyclerView.ViewHolder {

    public View itemRoot;
    public TextView textView;

    public LanguageSelectHolder(View itemView) {
        super(itemView);
        // Either lookup returns null if the layout lacks that id; the adapter checks itemRoot
        // before using it.
        itemRoot = itemView.findViewById(R.id.language_root);
        textView = itemView.findViewById(R.id.language_text);
    }

    public void bind(LanguageItem item) {
        if (item == null) {
            return;
        }
        textView.setText(item.languageText);
        // The selected state marks the current language, so selector drawables or colors on the
        // TextView can highlight it.
        textView.setSelected(item.selected);
    }

    public View getItemRoot() {
        return itemRoot;
    }
}
