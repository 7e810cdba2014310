/*
 * Picks the ListItemHolder that renders a given item; ItemAdapter calls it for each row.
 */
package app.ui.list;

import app.ui.list.item.ListItemHolder;

import app.model.ListItem;

public interface ItemHolderFactory {
    ListItemHolder createHolder(ListItem item);
}
