/*
 * Keeps the media selection in static fields shared across screens and edits a caller-supplied
 * list of selected items, updating the grid count and animating the selection tray. addItem
 * enforces a list cap of 8 and, through tryIncrementCount, a shared counter cap of MAX_SELECTED;
 * removeItem lowers the counter and slides the tray out when the list empties. Lookups match items
 * by path, with containsPathIn also matching media type.
 */
package app.media.scan;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import app.config3.ToastHelper;
import app.fragment.SelectGridHelper;

import com.media.editor.fragment.Fragment_SelectItems;
import com.media.editor.scan.MediaBean;

import java.util.ArrayList;

import common.log.Logger2;

public class SelectListHelper {

    public static final String TAG = "SelectListHelper";
    public static final int MAX_SELECTED = 16;

    // 记录已选媒体文件
    public static ArrayList<SelectGridHelper.SelectResultItem> selectedItems = null;

    // 记录已选位置下标值
    public static int selectedCount = 0;

    // 封面路径, Fragment_videos 在后台线程读入
    public static String coverPath;

    public static boolean containsPath(String path, int type) {
        // Gives false while the shared list is null, as it is after clearSelection.
        return containsPathIn(path, type, selectedItems);
    }

    public static void clearSelection() {
        // Empties the list before dropping it, so any other holder of the same reference sees it
        // empty.
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
    }

    public static boolean containsPathIn(String path, int type, ArrayList<SelectGridHelper.SelectResultItem> items) {
        if (items == null || path == null) {
            return false;
        }

        for (SelectGridHelper.SelectResultItem item : items) {
            if (item == null) continue;
            MediaBean bean = item.mediaBean;
            // Path and type must both match, so one path stored with two types counts as two
            // entries.
            if (bean != null && path.equals(bean.path) && type == bean.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加媒体文件持久逻辑
     * <p>
     * 1，记录已选媒体文件
     * 2，记录总数选择位置下标值
     * 3，更新列表的下标值
     */
    public static void addItem(Context context, ArrayList<SelectGridHelper.SelectResultItem> items, MediaBean bean, View cartContainer, GridView grid, int index) {
        Logger2.log(TAG, "selectItem");

        if (items == null) {
            items = new ArrayList<SelectGridHelper.SelectResultItem>();
        }

        // 判断最多能选择的文件数
        if (items.size() >= 8) {
            ToastHelper.showMaxCountFail(context);
            return;
        }

        // Reached only after the size check passes, so a list-size rejection leaves the counter
        // unchanged; true means the counter was already at MAX_SELECTED.
        if (tryIncrementCount()) {
            ToastHelper.showMaxCountFail(context);
            return;
        }

        SelectGridHelper.SelectResultItem sel = new SelectGridHelper.SelectResultItem();
        sel.mediaBean = bean;
        if (bean != null) {
            // A null bean leaves isImage at its default.
            if (bean.type == 0) {
                sel.isImage = true;
            } else {
                sel.isImage = false;
            }
        }
        sel.position = index;
        items.add(sel);

        // 根据选择的文件的多少，显示列表动画
        if (items.size() == 1) {
            // Only the first item starts the tray animation; later additions just update the
            // count.
            Fragment_SelectItems.SlideAnimation inAnimation = new Fragment_SelectItems.SlideAnimation(cartContainer, 300, 0);
            cartContainer.startAnimation(inAnimation);
        }

        SelectGridHelper.updateCount(grid, items.size());
    }

    /**
     * 删除媒体文件持久逻辑
     * <p>
     * 1，记录已选媒体文件
     * 2，记录总数选择位置下标值
     * 3，更新列表的下标值
     */
    public static void removeItem(ArrayList<SelectGridHelper.SelectResultItem> items, String path, View cartContainer, GridView grid) {
        Logger2.log(TAG, "removeItem");

        if (items == null || path == null) {
            return;
        }
        for (SelectGridHelper.SelectResultItem item : items) {
            if (item == null) continue;
            MediaBean bean = item.mediaBean;
            // Matches by path alone and removes the first hit; the break ends the for-each right
            // after removal, which its iterator needs to avoid ConcurrentModificationException.
            if (bean != null && path.equals(bean.path)) {
                items.remove(item);
                break;
            }
        }

        // 根据选择的文件的多少，显示列表动画
        if (items.size() == 0) {
            Fragment_SelectItems.SlideAnimation outAnimation = new Fragment_SelectItems.SlideAnimation(cartContainer, 300, 1);
            cartContainer.startAnimation(outAnimation);
        }

        SelectGridHelper.updateCount(grid, items.size());
        // The counter drops on every call past the null check, matched or not, and is floored at
        // 0.
        if (--selectedCount < 0) {
            selectedCount = 0;
        }
    }

    public static int findPosition(ArrayList<SelectGridHelper.SelectResultItem> items, String path) {
        // 1 is returned for a null list, null path or no match, so a miss looks like the first
        // item; a match at index 2 gives 3.
        int pos = 1;
        if (items == null || path == null) {
            return pos;
        }
        for (int i = 0; i < items.size(); i++) {
            SelectGridHelper.SelectResultItem item = items.get(i);
            if (item == null) continue;
            MediaBean bean = item.mediaBean;
            if (bean != null && path.equals(bean.path)) {
                pos = i + 1;
                break;
            }
        }
        return pos;
    }

    public static int findSelectedPosition(String path) {
        return findPosition(selectedItems, path);
    }

    public static boolean hasMultiple4K(ArrayList<SelectGridHelper.SelectResultItem> list) {
        boolean multiple = false;
        int FourKCount = 0;
        if (list != null) {
            for (SelectGridHelper.SelectResultItem item : list) {
                if (item != null) {
                    MediaBean media = item.mediaBean;
                    if (media != null) {
                        if (media.is4K()) {
                            FourKCount += 1;
                        }
                    }
                }
            }
        }

        // True once at least two items report is4K; null items and null beans are skipped.
        if (FourKCount >= 2) {
            multiple = true;
        }
        return multiple;
    }

    /**
     * 判断是否能选择更多的文件，否则已经达到能选择的上限
     */
    public static boolean tryIncrementCount() {
        // Increments first, then clamps: at 16 the call raises it to 17, resets it to 16 and
        // returns true; below that it returns false.
        selectedCount++;
        if (selectedCount > MAX_SELECTED) {
            selectedCount = MAX_SELECTED;
            return true;
        }
        return false;
    }
}
