package core.player.base.video.item;

/**
 * A video of the feed as the players see it: ids, cover, title, duration text, size, play URL and its
 * place in the list.
 */
public interface ExportCallback {

    String getVid();

    String getRid();

    String getThumb();

    String getName();

    String getDuration();

    long getFileSize();

    int getVideoWidth();

    int getVideoHeight();

    String getVideoUrl();

    String getTestJson();

    int getIndex();
}
