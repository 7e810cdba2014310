/*
 * Process-wide access point for the current media selection, passing calls on to a SelectionStore
 * that init creates. Before init and after clear, each delegating method returns a default of
 * false, 0 or null without touching a store, so selections only count after init. AlbumQueryHelper
 * reads getSelectedBeans during a load to mark loaded beans as selected.
 */
package app.media.album.query;

import com.media.editor.scan.MediaBean;

import java.util.List;

public class SelectionHolder {

    private static volatile SelectionHolder instance;
    private SelectionStore selection;

    public static SelectionHolder getInstance() {
        if (instance == null) {
            synchronized (SelectionHolder.class){
                if(instance == null){
                    instance = new SelectionHolder();
                }

            }
        }
        return instance;
    }
    /**
     * Replaces any existing store and discards its selections.
     */
    public void init(int maxCount, int minDuration) {
        this.selection = new SelectionStore(maxCount,minDuration);
    }

    public boolean select(MediaBean bean, int type) {
        if(selection == null) return false;
        return selection.select(bean,  type);
    }

    public int getLimit() {
        if(selection == null) return 0;
        return this.selection.getLimit();
    }

    public List<MediaBean> getSelectedBeans() {
        if(selection == null) return null;
        return selection.getSelectedBeans();
    }


    /**
     * Empties the store and then drops it, so later calls get the uninitialized defaults until
     * init runs again.
     */
    public void clear() {
        if(selection == null) return;

        selection.clear();
        selection = null;
    }

    public boolean canSelect(MediaBean mediaBean, int limit) {
        if(selection == null) return false;
        return selection.canSelect(mediaBean,limit);
    }

    public int getSelectedCount() {
       if(selection == null) return 0;
        return selection.getSelectedCount();
    }

    public boolean isSelected(MediaBean bean) {
       if(selection == null) return false;
       return selection.isSelected(bean);
    }

    public int getMaxCount() {
        if(selection == null) return  0;
        return selection.getMaxCount();
    }
}
