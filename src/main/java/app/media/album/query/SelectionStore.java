package app.media.album.query;

import com.media.editor.scan.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's selection: beans in the order picked, at most maxCount of them; minCount is how
 * many the screen asks for at least. The grids name their tab type in each call; it picks no
 * kind, photos and videos are held alike.
 */
public class SelectionStore {

    private final int minCount;
    private final int maxCount;
    private final List<MediaBean> selected = new ArrayList<MediaBean>();

    public SelectionStore(int minCount, int maxCount) {
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    /** Picks the bean, or drops it when already picked; true when it is picked afterwards. */
    public synchronized boolean select(MediaBean bean, int type) {
        if (selected.remove(bean)) {
            bean.setSelected(false);
            bean.setSelectIndex(-1);
            renumber();
            return false;
        }
        if (!canSelect(bean, type)) {
            return false;
        }
        selected.add(bean);
        bean.setSelected(true);
        renumber();
        return true;
    }

    /** Whether the bean can still be picked: fewer than maxCount held. */
    public synchronized boolean canSelect(MediaBean bean, int type) {
        return bean != null && selected.size() < maxCount;
    }

    /** Each picked bean shows its place in the selection, counted from 1. */
    private void renumber() {
        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).setSelectIndex(i + 1);
        }
    }

    public int getLimit() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public synchronized List<MediaBean> getSelectedBeans() {
        return new ArrayList<MediaBean>(selected);
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    public synchronized boolean isSelected(MediaBean bean) {
        return selected.contains(bean);
    }

    public synchronized void clear() {
        for (MediaBean bean : selected) {
            bean.setSelected(false);
            bean.setSelectIndex(-1);
        }
        selected.clear();
    }
}
