package app.media.standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the device's media player, which the host lacks: Robolectric's MediaPlayer plays a file handed
 * over as a descriptor (an asset's AssetFileDescriptor, e.g. the splash video) for the length its MP4 header
 * (moov/mvhd) gives, with prepared and completion events on the main looper; so does a file path or a URL
 * (fetched once to read its header). A descriptor that holds no MP4 stays unknown, and setDataSource fails as
 * before; a path or URL that can't be read or holds no MP4 fails in setDataSource, as on a device.
 */
@Implements(MediaPlayer.class)
public class FilePlayerShadow extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        DataSource source = DataSource.toDataSource(fd, offset, length);
        if (getMediaInfo(source) == null) {
            // not closed: closing the stream would close the caller's descriptor
            long duration = durationMs(new FileInputStream(fd).getChannel(), offset, offset + length);
            if (duration > 0) {
                addMediaInfo(source, new MediaInfo((int) duration, 0));
            }
        }
        super.setDataSource(fd, offset, length);
    }

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        if (getMediaInfo(source) == null) {
            long duration = -1;
            // a local file is read in place; a URL is fetched once into a temporary file
            boolean remote = path.contains("://");
            File file = remote ? File.createTempFile("player", ".mp4") : new File(path);
            try {
                if (remote) {
                    try (InputStream in = new URL(path).openStream()) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                try (FileChannel channel = FileChannel.open(file.toPath())) {
                    duration = durationMs(channel, 0, channel.size());
                }
            } catch (IOException unreadable) {
                // no length: fails below
            } finally {
                if (remote) {
                    file.delete();
                }
            }
            if (duration > 0) {
                addMediaInfo(source, new MediaInfo((int) duration, 0));
            } else {
                addException(source, new IOException("not a playable video: " + path));
            }
        }
        super.setDataSource(path);
    }

    /** The movie's length in ms from its mvhd box (inside moov) between from and to; -1 when there is none. */
    static long durationMs(FileChannel file, long from, long to) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(32);
        for (long at = from; at + 8 <= to; ) {
            head.clear();
            file.read(head, at);
            long size = head.getInt(0) & 0xffffffffL;
            String type = new String(head.array(), 4, 4, "ISO-8859-1");
            if (size == 1) {
                // a 64-bit box size follows the type
                size = head.getLong(8);
            }
            if (size < 8) {
                return -1;
            }
            if (type.equals("moov")) {
                return durationMs(file, at + 8, at + size);
            }
            if (type.equals("mvhd")) {
                boolean v1 = head.get(8) == 1;
                long scale = head.getInt(v1 ? 28 : 20) & 0xffffffffL;
                head.clear();
                file.read(head, at + (v1 ? 32 : 24));
                long duration = v1 ? head.getLong(0) : head.getInt(0) & 0xffffffffL;
                return scale == 0 ? -1 : duration * 1000 / scale;
            }
            at += size;
        }
        return -1;
    }
}
