package app.media.album.query;

import com.media.editor.scan.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's selection: beans in the order picked, at most maxCount of them; minCount is how
 * many the screen asks for at least. Kinds are the picker's types: 1 video, 2 picture, 3 any.
 */
public class SelectionStore {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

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
            return false;
        }
        if (!canSelect(bean, type)) {
            return false;
        }
        selected.add(bean);
        bean.setSelected(true);
        return true;
    }

    /** Whether the bean can still be picked: room left and a kind the type allows. */
    public synchronized boolean canSelect(MediaBean bean, int type) {
        if (bean == null || selected.size() >= maxCount) {
            return false;
        }
        if (type == TYPE_VIDEO) {
            return bean.isVideo();
        }
        if (type == TYPE_IMAGE) {
            return !bean.isVideo();
        }
        return true;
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
        }
        selected.clear();
    }
}
