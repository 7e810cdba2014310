package common.lib.app.base.ui.recycler.holder;

import android.view.View;

import app.model.ListItem;

/**
 * What a list row holder supplies: binding a row's data to its view, and the row's click.
 */
public interface ExportCallback {

    View bindItemView(View view, ListItem item);

    void onItemViewClick(View view);
}
