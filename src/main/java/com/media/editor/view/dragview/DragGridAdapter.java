package com.media.editor.view.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the clip sort grid (Fragment_Sort). Each item is a map: "item_image" (Bitmap) or
 * "item_image_id" (drawable), "item_text" (duration), "item_choice" (the clip being previewed)
 * and "item_addbutton" for the "+" tile, which is never dragged.
 */
public class DragGridAdapter extends BaseAdapter {
    public final Context context;
    public final List<HashMap<String, Object>> items;
    public DragGridView gridView;
    public int draggingPosition = -1;

    public DragGridAdapter(Context context, List<HashMap<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public void bindGridView(DragGridView gridView) {
        this.gridView = gridView;
    }

    public boolean isDraggable(int position) {
        return position >= 0 && position < items.size() && !items.get(position).containsKey("item_addbutton");
    }

    public void moveItem(int from, int to) {
        HashMap<String, Object> item = items.remove(from);
        items.add(to, item);
        notifyDataSetChanged();
    }

    public void setDragging(int position) {
        draggingPosition = position;
        notifyDataSetChanged();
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
        FrameLayout cell;
        ImageView image;
        TextView text;
        if (convertView instanceof FrameLayout) {
            cell = (FrameLayout) convertView;
            image = (ImageView) cell.getChildAt(0);
            text = (TextView) cell.getChildAt(1);
        } else {
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setShadowLayer(2, 1, 1, Color.BLACK);
            cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        HashMap<String, Object> item = items.get(position);
        Object bitmap = item.get("item_image");
        if (bitmap instanceof Bitmap) {
            image.setImageBitmap((Bitmap) bitmap);
        } else if (item.get("item_image_id") instanceof Integer) {
            image.setImageResource((Integer) item.get("item_image_id"));
        } else {
            image.setImageDrawable(null);
        }
        Object label = item.get("item_text");
        text.setText(label == null ? "" : label.toString());
        boolean chosen = Boolean.TRUE.equals(item.get("item_choice"));
        cell.setBackgroundColor(chosen ? 0xFF2FB4FF : Color.TRANSPARENT);
        cell.setPadding(4, 4, 4, 4);
        cell.setAlpha(position == draggingPosition ? 0.5f : 1f);
        return cell;
    }
}
