package app.player.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.player.core.download.DownloadListener2;
import app.player.model.MediaItem;

import com.GoLemon.supplier.config.SysMediaPath;

public interface MediaLoader {
    boolean initialize(Context context, boolean useP2P, String trackerUrls, String dhtPath, String expName);

    boolean loadItem(MediaItem mediaItem);

    boolean downloadItem(MediaItem mediaItem, String dhtStore, @NonNull SysMediaPath sysPath, DownloadListener2 callback);

    boolean addTask(String torrentHash, String target, int ownerId);

    PlayerViewFactory getViewFactory();

    void setEnabled(boolean enabled);

    void clear();
}
