// Stand-in for the device's MP4 writer (the host has no libstagefright muxer); see the class comment.
package com.qihoo.standin;

import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MP4 writer, on jcodec's MP4Muxer: H.264 video (Annex B samples),
 * AAC audio (raw frames, given ADTS headers from the AudioSpecificConfig, as jcodec takes them)
 * and 16-bit little-endian PCM audio. Each sample keeps the time it is written with (µs); its
 * duration is the gap to the next sample of its track.
 */
public class Mp4Writer {
    private static final int TIMESCALE = 90000;

    private final SeekableByteChannel out;
    private final MP4Muxer muxer;
    private final List<Track> tracks = new ArrayList<Track>();

    private static class Track {
        MuxerTrack track;
        int width;
        int height;
        int timescale = TIMESCALE;
        byte[] adts;
        Packet pending;
        long frames;
        long lastDuration = -1;
    }

    public Mp4Writer(File file) throws IOException {
        out = NIOUtils.writableChannel(file);
        muxer = MP4Muxer.createMP4MuxerToChannel(out);
    }

    public synchronized int addVideo(int width, int height) {
        Track track = new Track();
        track.width = width;
        track.height = height;
        track.track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
        return add(track);
    }

    public synchronized int addPcm(int sampleRate, int channels) {
        Track track = new Track();
        track.track = muxer.addPCMAudioTrack(new AudioFormat(sampleRate, 16, channels, true, false));
        return add(track);
    }

    /** An AAC track described by its AudioSpecificConfig (csd-0). */
    public synchronized int addAac(ByteBuffer config) {
        Track track = new Track();
        int objectType = (config.get(config.position()) & 0xff) >> 3;
        int rateIndex = ((config.get(config.position()) & 7) << 1) | ((config.get(config.position() + 1) & 0xff) >> 7);
        int channels = (config.get(config.position() + 1) >> 3) & 0xf;
        track.adts = new byte[] {(byte) 0xff, (byte) 0xf1, (byte) (((objectType - 1) << 6) | (rateIndex << 2) | (channels >> 2)),
                (byte) ((channels & 3) << 6), 0, 0x1f, (byte) 0xfc};
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        // jcodec keeps an AAC track in its sample rate: samples come in that time scale
        track.timescale = rates[Math.min(rateIndex, 12)];
        track.track = muxer.addCompressedAudioTrack(Codec.AAC, new AudioFormat(track.timescale, 16, channels, true, false));
        return add(track);
    }

    public int width(int index) {
        return tracks.get(index).width;
    }

    public int height(int index) {
        return tracks.get(index).height;
    }

    private int add(Track track) {
        tracks.add(track);
        return tracks.size() - 1;
    }

    public synchronized void write(int index, ByteBuffer data, long timeUs, boolean key) throws IOException {
        Track track = tracks.get(index);
        // an AAC sample read by jcodec's demuxer comes with its ADTS header already
        boolean framed = data.remaining() > 1 && (data.get(data.position()) & 0xff) == 0xff && (data.get(data.position() + 1) & 0xf0) == 0xf0;
        boolean header = track.adts != null && !framed;
        ByteBuffer sample = ByteBuffer.allocate(data.remaining() + (header ? 7 : 0));
        if (header) {
            int length = sample.capacity();
            byte[] adts = track.adts.clone();
            adts[3] |= (byte) (length >> 11);
            adts[4] = (byte) (length >> 3);
            adts[5] = (byte) (((length & 7) << 5) | 0x1f);
            sample.put(adts);
        }
        sample.put(data.duplicate());
        sample.flip();
        long pts = timeUs * track.timescale / 1000000;
        if (track.pending != null) {
            track.lastDuration = Math.max(1, pts - track.pending.getPts());
            track.pending.setDuration(track.lastDuration);
            track.track.addFrame(track.pending);
        }
        track.pending = Packet.createPacket(sample, pts, track.timescale, 0, track.frames++,
                key ? Packet.FrameType.KEY : Packet.FrameType.UNKNOWN, null);
    }

    /** Writes the last samples (each as long as the one before it, a lone one 40 ms) and the index, and closes the file. */
    public synchronized void finish() throws IOException {
        try {
            for (Track track : tracks) {
                if (track.pending != null) {
                    track.pending.setDuration(track.lastDuration > 0 ? track.lastDuration : track.timescale / 25);
                    track.track.addFrame(track.pending);
                    track.pending = null;
                }
            }
            muxer.finish();
        } finally {
            out.close();
        }
    }
}
