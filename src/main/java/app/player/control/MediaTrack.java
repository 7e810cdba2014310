package app.player.control;

/**
 * Read-only track metadata passed to MusicPlayer and PlaybackController.
 */
public interface MediaTrack {
    String getId();

    String getTitle();

    String getPath();

    String getArtist();

    String getAlbum();

    String getGenre();

    String getMimeType();

    int getDuration();

    int getSize();
}
