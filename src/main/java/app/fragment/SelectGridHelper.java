package app.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.media.editor.R;
import com.media.editor.scan.MediaBean;

import java.util.ArrayList;

/**
 * The pickers' tray of picked media: a one-row GridView adapter with a delete button per cell,
 * and the item that pickers hand to their OnAddResListener.
 */
public class SelectGridHelper extends BaseAdapter {

    /** One picked media item, in pick order. */
    public static class SelectResultItem {
        public MediaBean mediaBean;
        public boolean isVideo;
        public boolean isImage;
        public boolean isAd;
        public int position;
        public int selectIndex;
        public String label;
        public String source;

        public void copyTo(SelectResultItem other) {
            other.mediaBean = mediaBean;
            other.isVideo = isVideo;
            other.isImage = isImage;
            other.isAd = isAd;
            other.position = position;
            other.selectIndex = selectIndex;
            other.label = label;
            other.source = source;
        }
    }

    /** Tag of a cell's delete button. */
    public static class GridItemTag {
        public MediaBean media;
    }

    /** Tag of a cell's delete button with the pick's place in its source list. */
    public static class GridHolder extends GridItemTag {
        public MediaBean mediaBean;
        public boolean isVideo;
        public int position;
        public int type;
    }

    private final Activity activity;
    private final ArrayList<SelectResultItem> items = new ArrayList<>();
    private View.OnClickListener delClickListener;

    public SelectGridHelper(Activity activity, View root, Object host) {
        this.activity = activity;
    }

    public void SetDelClickListener(View.OnClickListener listener) {
        delClickListener = listener;
    }

    public ArrayList<SelectResultItem> getItems() {
        return items;
    }

    public ArrayList<SelectResultItem> getSelectedList() {
        return items;
    }

    /** Gives the one-row grid one column per item, each as wide as the grid is high. */
    public static void updateColumns(GridView grid, int count) {
        int cell = grid.getHeight() > 0 ? grid.getHeight() : grid.getResources().getDimensionPixelSize(R.dimen.select_grid_cell);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.width = cell * count;
        grid.setLayoutParams(params);
        grid.setColumnWidth(cell);
        grid.setNumColumns(Math.max(count, 1));
    }

    public static void layoutGrid(GridView grid, int count) {
        updateColumns(grid, count);
    }

    public static void updateCount(GridView grid, int count) {
        updateColumns(grid, count);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_grid, parent, false);
        }
        SelectResultItem item = items.get(position);
        ImageView thumb = convertView.findViewById(R.id.iv_thumb);
        if (item.mediaBean != null) {
            Glide.with(activity).load(item.mediaBean.path).into(thumb);
        }
        GridHolder holder = new GridHolder();
        holder.media = holder.mediaBean = item.mediaBean;
        holder.isVideo = item.isVideo;
        holder.position = item.position;
        holder.type = item.mediaBean != null ? item.mediaBean.type : 0;
        View delete = convertView.findViewById(R.id.icon_delete);
        delete.setTag(holder);
        delete.setOnClickListener(delClickListener);
        return convertView;
    }
}
