// Stand-in for the native engine's audio mixer (libqmeengine is not served); see the class comment.
package com.qihoo.standin;

import com.qihoo.vue.configs.QhElement;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's audio output: the timeline's sound between two times as 44.1 kHz
 * 16-bit stereo PCM, what the engine hands the recorder while exporting. Each clip of each playlist
 * (the clips' own sound, music, recordings) whose source has readable sound (a 16-bit PCM WAV file,
 * an MP4's 16-bit PCM track or AAC track as far as jcodec decodes it) adds its samples at its place on the
 * timeline, from its in point at its speed, scaled by its "volume" filter: "level" keyframes in dB
 * over the clip's frames ("0=-25;24~=-12;..."), "gain" 0 mutes it.
 */
public final class AudioMix {
    public static final int RATE = 44100;

    private static final Map<String, Sound> sounds = new LinkedHashMap<String, Sound>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Sound> eldest) {
            return size() > 4;
        }
    };

    /** A source's samples, interleaved. */
    static final class Sound {
        short[] samples;
        int rate;
        int channels;
    }

    private AudioMix() {
    }

    /** The timeline's sound from fromMs to toMs: 44.1 kHz stereo 16-bit little-endian PCM. */
    public static byte[] pcm(GlueEngine engine, long fromMs, long toMs) {
        long first = fromMs * RATE / 1000;
        int count = (int) Math.max(0, toMs * RATE / 1000 - first);
        double[] mix = new double[count * 2];
        for (GlueNode list : engine.playlists) {
            for (GlueNode clip : list.children) {
                add(clip, first, mix);
            }
        }
        ByteBuffer out = ByteBuffer.allocate(count * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (double value : mix) {
            out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value))));
        }
        return out.array();
    }

    /** Adds the clip's sound that falls within mix (which starts at sample first) to it. */
    private static void add(GlueNode clip, long first, double[] mix) {
        long start = Math.round(clip.playlistPosition() * RATE / QhElement.FPS);
        long end = start + Math.round(clip.playLength() * RATE / QhElement.FPS);
        long from = Math.max(first, start);
        long to = Math.min(first + mix.length / 2, end);
        GlueNode volume = GlueNode.of(ShadowClip.findFilter(clip, "volume"));
        if (from >= to || volume != null && "0".equals(volume.props.get("gain"))) {
            return;
        }
        Sound sound = sound(clip.uri);
        if (sound == null) {
            return;
        }
        double[][] levels = levels(volume == null ? null : volume.props.get("level"));
        double inSeconds = clip.in / QhElement.FPS;
        long frames = sound.samples.length / sound.channels;
        for (long at = from; at < to; at++) {
            double seconds = (double) (at - start) / RATE;
            long source = (long) ((inSeconds + seconds * clip.speed) * sound.rate);
            if (source >= frames) {
                break;
            }
            double gain = Math.pow(10, level(levels, seconds * QhElement.FPS) / 20);
            int index = (int) (at - first) * 2;
            for (int channel = 0; channel < 2; channel++) {
                mix[index + channel] += gain * sound.samples[(int) source * sound.channels + Math.min(channel, sound.channels - 1)];
            }
        }
    }

    /** Keyframes of a level string as {frame, dB} pairs in order; none for an empty one. */
    private static double[][] levels(String level) {
        if (level == null || level.trim().isEmpty()) {
            return new double[0][];
        }
        String[] keys = level.split(";");
        double[][] levels = new double[keys.length][];
        for (int i = 0; i < keys.length; i++) {
            String[] key = keys[i].split("=");
            levels[i] = new double[] {Double.parseDouble(key[0].replaceAll("[^0-9.]", "")), Double.parseDouble(key[1].trim())};
        }
        return levels;
    }

    /** The level in dB at frame: linear between keyframes, held before the first and after the last; 0 with none. */
    private static double level(double[][] levels, double frame) {
        if (levels.length == 0) {
            return 0;
        }
        if (frame <= levels[0][0]) {
            return levels[0][1];
        }
        for (int i = 1; i < levels.length; i++) {
            if (frame <= levels[i][0]) {
                double part = (frame - levels[i - 1][0]) / Math.max(1e-9, levels[i][0] - levels[i - 1][0]);
                return levels[i - 1][1] + part * (levels[i][1] - levels[i - 1][1]);
            }
        }
        return levels[levels.length - 1][1];
    }

    /** The source's sound, or null when it has none that can be read. */
    static Sound sound(String path) {
        File file = new File(path);
        String key = path + "@" + file.lastModified() + ":" + file.length();
        synchronized (sounds) {
            if (sounds.containsKey(key)) {
                return sounds.get(key);
            }
        }
        Sound sound = null;
        try {
            sound = read(path);
        } catch (Exception e) {
            android.util.Log.w("qme_glue", "no sound read from " + path, e);
        }
        synchronized (sounds) {
            sounds.put(key, sound);
        }
        return sound;
    }

    private static Sound read(String path) throws IOException {
        MediaProbe probe = MediaProbe.ofFile(path);
        Sound sound = new Sound();
        byte[] data;
        if (probe.dataOffset >= 0 && probe.bitsPerSample == 16) {
            data = new byte[probe.dataSize];
            try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
                wav.seek(probe.dataOffset);
                wav.readFully(data);
            }
            sound.rate = probe.sampleRate;
            sound.channels = probe.channels;
        } else if (probe.type == 0 || probe.type == 1) {
            try (SeekableByteChannel channel = NIOUtils.readableChannel(new File(path))) {
                List<DemuxerTrack> tracks = MP4Demuxer.createMP4Demuxer(channel).getAudioTracks();
                AudioCodecMeta meta = tracks.isEmpty() ? null : tracks.get(0).getMeta().getAudioCodecMeta();
                if (!tracks.isEmpty() && tracks.get(0).getMeta().getCodec() == Codec.AAC) {
                    return aac(tracks.get(0));
                }
                if (meta == null || meta.getSampleSize() != 2 || meta.getFormat() == null) {
                    return null;
                }
                data = pcmTrack(tracks.get(0), meta, 0, Long.MAX_VALUE);
                sound.rate = meta.getSampleRate();
                sound.channels = meta.getChannelCount();
            }
        } else {
            return null;
        }
        if (sound.rate <= 0 || sound.channels <= 0) {
            return null;
        }
        sound.samples = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(sound.samples);
        return sound;
    }

    /**
     * An AAC track decoded with jcodec's AACDecoder, which gives silence for the frames it can't
     * decode (those with perceptual noise substitution, which ffmpeg's AAC encoder writes by default).
     */
    private static Sound aac(DemuxerTrack track) throws IOException {
        AACDecoder decoder = new AACDecoder(track.getMeta().getCodecPrivate());
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        Sound sound = new Sound();
        for (Packet packet = track.nextFrame(); packet != null; packet = track.nextFrame()) {
            AudioBuffer frame;
            try {
                frame = decoder.decodeFrame(packet.getData(), ByteBuffer.allocate(1 << 16));
            } catch (RuntimeException e) {
                continue;
            }
            ByteBuffer data = frame.getData().order(frame.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            while (data.remaining() >= 2) {
                short sample = data.getShort();
                pcm.write(sample & 0xff);
                pcm.write(sample >> 8 & 0xff);
            }
            sound.rate = frame.getFormat().getSampleRate();
            sound.channels = frame.getFormat().getChannels();
        }
        sound.samples = new short[pcm.size() / 2];
        ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(sound.samples);
        return sound.rate > 0 && sound.channels > 0 ? sound : null;
    }

    /** The 16-bit PCM track's packets timed from fromUs up to toUs, as little-endian samples. */
    static byte[] pcmTrack(DemuxerTrack track, AudioCodecMeta meta, long fromUs, long toUs) throws IOException {
        boolean bigEndian = meta.getFormat().isBigEndian();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (Packet packet = track.nextFrame(); packet != null; packet = track.nextFrame()) {
            long timeUs = (long) (packet.getPtsD() * 1000000);
            if (timeUs >= fromUs && timeUs < toUs) {
                ByteBuffer data = packet.getData();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                for (int i = 0; bigEndian && i + 1 < bytes.length; i += 2) {
                    byte high = bytes[i];
                    bytes[i] = bytes[i + 1];
                    bytes[i + 1] = high;
                }
                pcm.write(bytes);
            }
        }
        return pcm.toByteArray();
    }
}
