// Stand-in for the native engine's media probe (libqme_glue/libqmeengine are not served); see the class comment.
package com.qihoo.standin;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the engine's media probe: reads a file's kind, size, rotation and duration from the
 * file itself (image bounds, WAV header, MP4 boxes), else asks Android's MediaMetadataRetriever
 * (whose stand-in, ShadowHostRetriever, answers from the file the same way).
 * Fields stay -1 where nothing could be read; type uses MediaInfo's codes (0 video, 1 audio,
 * 2 picture, -1 unknown).
 */
public class MediaProbe {
    public boolean ok;
    public int type = -1;
    public int width = -1;
    public int height = -1;
    public int rotation = -1;
    public int durationMs = -1;
    public int bitRate = -1;
    public int fps = -1;
    public int channels = -1;
    public int sampleRate = -1;
    public int streams = -1;
    public long dataOffset = -1;
    public int dataSize = -1;
    public int bitsPerSample = -1;

    public static MediaProbe of(String path) {
        return probe(path, true);
    }

    /** What the file itself tells, without asking the device's retriever (which answers from this). */
    public static MediaProbe ofFile(String path) {
        return probe(path, false);
    }

    private static MediaProbe probe(String path, boolean retriever) {
        MediaProbe probe = new MediaProbe();
        if (path == null || !new File(path).isFile()) {
            return probe;
        }
        if (!probe.fromImage(path)) {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                if (!probe.fromWav(file)) {
                    probe.fromMp4(file, 0, file.length());
                }
            } catch (IOException ignored) {
                // unreadable: stays unknown
            }
        }
        if (probe.type == -1 && retriever) {
            probe.fromRetriever(path);
        }
        if (probe.durationMs > 0 && probe.bitRate < 0) {
            probe.bitRate = (int) (new File(path).length() * 8000L / probe.durationMs);
        }
        probe.ok = probe.type != -1;
        return probe;
    }

    private boolean fromRetriever(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration < 0) {
                return false;
            }
            durationMs = duration;
            boolean video = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            type = video ? 0 : 1;
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = Math.max(0, number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            bitRate = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            streams = video ? 2 : 1;
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    /** Pictures are told by their signature (PNG, JPEG, GIF, BMP, WEBP), then measured. */
    private boolean fromImage(String path) {
        byte[] head = new byte[12];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            if (file.read(head) < head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String text = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        boolean picture = text.startsWith("\u0089PNG") || (head[0] == (byte) 0xff && head[1] == (byte) 0xd8)
                || text.startsWith("GIF8") || text.startsWith("BM") || (text.startsWith("RIFF") && text.startsWith("WEBP", 8));
        if (!picture) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        type = 2;
        width = options.outWidth;
        height = options.outHeight;
        rotation = 0;
        streams = 1;
        return true;
    }

    /** RIFF/WAVE: fmt chunk (channels, rate, bits) and data chunk (length gives the duration). */
    private boolean fromWav(RandomAccessFile file) throws IOException {
        if (file.length() < 12) {
            return false;
        }
        byte[] head = new byte[12];
        file.readFully(head);
        if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
            return false;
        }
        long pos = 12;
        int byteRate = 0;
        while (pos + 8 <= file.length()) {
            file.seek(pos);
            byte[] chunk = new byte[8];
            file.readFully(chunk);
            String id = new String(chunk, 0, 4, "US-ASCII");
            long size = le(chunk, 4, 4);
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[16];
                file.readFully(fmt);
                channels = (int) le(fmt, 2, 2);
                sampleRate = (int) le(fmt, 4, 4);
                byteRate = (int) le(fmt, 8, 4);
                bitsPerSample = (int) le(fmt, 14, 2);
            } else if (id.equals("data")) {
                dataOffset = pos + 8;
                dataSize = (int) Math.min(size, file.length() - dataOffset);
            }
            pos += 8 + size + (size & 1);
        }
        if (byteRate <= 0 || dataOffset < 0) {
            return false;
        }
        type = 1;
        streams = 1;
        bitRate = byteRate * 8;
        durationMs = (int) (dataSize * 1000L / byteRate);
        return true;
    }

    /** ISO BMFF: mvhd gives the duration, each trak's hdlr its kind and tkhd the picture size. */
    private void fromMp4(RandomAccessFile file, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            file.seek(pos);
            long size = file.readInt() & 0xffffffffL;
            byte[] name = new byte[4];
            file.readFully(name);
            String box = new String(name, "US-ASCII");
            long header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return;
            }
            long body = pos + header;
            if (box.equals("trak")) {
                handler = null;
                fromMp4(file, body, pos + size);
                addTrack();
            } else if (box.equals("moov") || box.equals("mdia")) {
                fromMp4(file, body, pos + size);
            } else if (box.equals("mvhd")) {
                int version = file.read();
                file.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = file.readInt() & 0xffffffffL;
                long duration = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    durationMs = (int) (duration * 1000 / timescale);
                }
            } else if (box.equals("tkhd")) {
                file.seek(pos + size - 8);
                trackWidth = file.readInt() >>> 16;
                trackHeight = file.readInt() >>> 16;
            } else if (box.equals("hdlr")) {
                file.seek(body + 8);
                byte[] kind = new byte[4];
                file.readFully(kind);
                handler = new String(kind, "US-ASCII");
            }
            pos += size;
        }
    }

    private String handler;
    private int trackWidth = -1;
    private int trackHeight = -1;

    private void addTrack() {
        if ("vide".equals(handler)) {
            type = 0;
            width = trackWidth;
            height = trackHeight;
            rotation = 0;
            streams = Math.max(streams, 0) + 1;
        } else if ("soun".equals(handler)) {
            if (type != 0) {
                type = 1;
            }
            streams = Math.max(streams, 0) + 1;
        }
    }

    private static long le(byte[] bytes, int offset, int count) {
        long value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    private static int number(String value) {
        try {
            return value == null ? -1 : (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
