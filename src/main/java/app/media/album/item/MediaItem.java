/*
 * Pairs a scanned MediaBean with a position and an order number; the order stays -1 until set. Two
 * items are equal when both position and bean are equal, which lets lists of items reject
 * duplicates through contains.
 */
package app.media.album.item;

import com.media.editor.scan.MediaBean;

public class MediaItem {
    private int position;

    private MediaBean bean;

    private int order = -1;
    public void setBean(MediaBean bean) {
        this.bean = bean;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public MediaItem(int position, MediaBean bean) {
        this.position = position;
        this.bean = bean;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (MediaItem.class != obj.getClass()) return false;

        MediaItem item = (MediaItem) obj;
        //位置和地址都相等
        if(position == item.position && bean.equals(item.bean)) {
            return true;

        }

        return false;
    }

    @Override
    public int hashCode() {
        // Position and path hash are combined; with position 2 and a null bean or null path the
        // result is 31 * 2 + 0 = 62.
        return 31 * position + (bean == null || bean.path == null ? 0 : bean.path.hashCode());
    }

    public int getOrder() {
        return order;
    }

    public MediaBean getBean() {
        return bean;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
