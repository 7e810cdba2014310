package app.media.standin;

import android.media.MediaMetadataRetriever;

import com.qihoo.standin.MediaProbe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the device's media retriever (decisions 6, 8): Robolectric's MediaMetadataRetriever
 * knows only what a test registered, so a video file it was not told about gets the duration,
 * picture size, rotation and type that its own header gives (read by MediaProbe), as Android reads
 * them. Other files (pictures, sound alone, unreadable files) stay unknown, as before.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaRetrieverShadow extends ShadowMediaMetadataRetriever {
    /** Set while MediaProbe reads a file, whose own first try is this retriever. */
    private static final ThreadLocal<Boolean> reading = new ThreadLocal<Boolean>();

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (reading.get() != null || extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
            return;
        }
        reading.set(Boolean.TRUE);
        try {
            MediaProbe probe = MediaProbe.of(path);
            if (probe.type == 0 && probe.durationMs > 0) {
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(probe.durationMs));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(probe.width));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(probe.height));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(Math.max(0, probe.rotation)));
            }
        } finally {
            reading.remove();
        }
    }
}
