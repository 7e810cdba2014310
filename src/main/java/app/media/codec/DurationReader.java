package app.media.codec;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.qihoo.recorder.codec.IMediaDataCallBack;
import com.qihoo.recorder.codec.QHCodecBufferInfo;
import com.qihoo.recorder.codec.QHMediaFormat;

import java.nio.ByteBuffer;

/**
 * Reads a media file's compressed samples between a start and end time (µs) with MediaExtractor
 * and hands each one to an IMediaDataCallBack, for the audio (type 1) and/or video (type 2) track
 * selected. The surface a caller sets is kept for a decoder; samples are not decoded here.
 */
public class DurationReader {
    public static final int TRACK_AUDIO = 1;
    public static final int TRACK_VIDEO = 2;

    private MediaExtractor extractor;
    private IMediaDataCallBack callback;
    private long startUs;
    private long endUs;
    private int audioTrack = -1;
    private int videoTrack = -1;
    private boolean audioSelected;
    private boolean videoSelected;
    private Surface surface;
    private volatile boolean cancelled;
    private Thread thread;

    /** 0, or -1 when the file cannot be opened. */
    public int open(String path, long startUs, long endUs, IMediaDataCallBack callback) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.callback = callback;
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            extractor.release();
            extractor = null;
            return -1;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if (audioTrack < 0 && mime.startsWith("audio/")) {
                audioTrack = i;
            } else if (videoTrack < 0 && mime.startsWith("video/")) {
                videoTrack = i;
            }
        }
        return 0;
    }

    public int setDataSource(String path, long startUs, long endUs, IMediaDataCallBack callback) {
        return open(path, startUs, endUs, callback);
    }

    /** Reads the track of type (1 audio, 2 video) or not; the flag for transcoding is not used. */
    public void selectTrack(int type, boolean selected, boolean transcode) {
        if (type == TRACK_AUDIO) {
            audioSelected = selected;
        } else if (type == TRACK_VIDEO) {
            videoSelected = selected;
        }
    }

    public void selectTracks(int type, boolean selected, boolean transcode) {
        selectTrack(type, selected, transcode);
    }

    /** Older devices read the same way. */
    public void setupLegacy() {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    private MediaFormat format(int track) {
        return extractor != null && track >= 0 ? extractor.getTrackFormat(track) : null;
    }

    private int integer(int track, String key) {
        MediaFormat format = format(track);
        return format != null && format.containsKey(key) ? format.getInteger(key) : 0;
    }

    /** The audio format, or null without an audio track. */
    public QHMediaFormat getFormat() {
        MediaFormat format = format(audioTrack);
        if (format == null) {
            return null;
        }
        QHMediaFormat result = QHMediaFormat.createAudioFormat(format.getString(MediaFormat.KEY_MIME),
                integer(audioTrack, MediaFormat.KEY_SAMPLE_RATE), integer(audioTrack, MediaFormat.KEY_CHANNEL_COUNT));
        return result;
    }

    public int getWidth() {
        return integer(videoTrack, MediaFormat.KEY_WIDTH);
    }

    public int getHeight() {
        return integer(videoTrack, MediaFormat.KEY_HEIGHT);
    }

    public int getRotation() {
        return integer(videoTrack, "rotation-degrees");
    }

    public int getSampleRate() {
        return integer(audioTrack, MediaFormat.KEY_SAMPLE_RATE);
    }

    public int getChannelCount() {
        return integer(audioTrack, MediaFormat.KEY_CHANNEL_COUNT);
    }

    /** Duration of the file in µs (longest track), 0 when unknown. */
    public long getDuration() {
        long duration = 0;
        for (int track : new int[]{audioTrack, videoTrack}) {
            MediaFormat format = format(track);
            if (format != null && format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
            }
        }
        return duration;
    }

    /** Reads on a thread of its own. */
    public void start() {
        cancelled = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "DurationReader");
        thread.start();
    }

    /** Reads on the calling thread until the end. */
    public void start(Surface surface) {
        this.surface = surface;
        cancelled = false;
        read();
    }

    private void read() {
        // with no track of the file selected there is nothing to read
        if (extractor == null || !(audioSelected && audioTrack >= 0) && !(videoSelected && videoTrack >= 0)) {
            return;
        }
        if (audioSelected && audioTrack >= 0) {
            extractor.selectTrack(audioTrack);
            if (callback != null) {
                callback.onMediaFormatChange(getFormat(), TRACK_AUDIO);
            }
        }
        if (videoSelected && videoTrack >= 0) {
            extractor.selectTrack(videoTrack);
            if (callback != null) {
                callback.onMediaFormatChange(QHMediaFormat.createVideoFormat(format(videoTrack).getString(MediaFormat.KEY_MIME),
                        getWidth(), getHeight()), TRACK_VIDEO);
            }
        }
        if (startUs > 0) {
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        QHCodecBufferInfo info = new QHCodecBufferInfo();
        while (!cancelled) {
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            if (size < 0 || time > endUs) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = time;
            info.flags = extractor.getSampleFlags();
            int type = extractor.getSampleTrackIndex() == audioTrack ? TRACK_AUDIO : TRACK_VIDEO;
            if (callback != null && callback.onMediaData(buffer, info, true, type) < 0) {
                break;
            }
            extractor.advance();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void stop() {
        cancel();
        if (thread != null) {
            try {
                thread.join(300);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
    }

    public void release() {
        Thread reading = thread;
        stop();
        if (reading != null) {
            try {
                reading.join();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
