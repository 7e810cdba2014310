package com.media.editor.selectResoure.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.media.editor.R;
import com.media.editor.commonui.BaseRecyclerViewAdapter;
import com.media.editor.selectResoure.entity.Album;

/**
 * The picker's album list: cover, name and number of media of each album.
 */
public class AlbumAdapter extends BaseRecyclerViewAdapter<Album, AlbumAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_cover);
            name = itemView.findViewById(R.id.album_name);
            count = itemView.findViewById(R.id.album_count);
        }
    }

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder createItem(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void bindItem(Holder holder, int position) {
        Album album = getItem(position);
        holder.name.setText(album.getDisplayName());
        holder.count.setText(String.valueOf(album.getCount()));
        if (album.getCoverPath() != null) {
            Glide.with(context).load(album.getCoverPath()).into(holder.cover);
        } else {
            Glide.with(context).load((String) null).into(holder.cover);
        }
    }
}
