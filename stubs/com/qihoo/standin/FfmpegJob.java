// Stand-in for the ffmpeg command line of libqmeffmpeg (not served); see the class comment.
package com.qihoo.standin;

import com.qihoo.ffmpegcmd.FFmpegListener;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the ffmpeg commands the project runs (FFmpegUtil): the source after -i, the output
 * last, -ss/-t for a range, -vf scale=W:H for a size. With -vn the source's audio track is written
 * out: an MP4's AAC track copied into an MP4 (.m4a), 16-bit PCM (a WAV file or an MP4's PCM track)
 * as a WAV file. A picture to a picture is scaled and written in the output's format; anything else
 * becomes an H.264 MP4 (jcodec) of the source's frames (an MP4's or a GIF's) at their times, with an
 * MP4 source's AAC track copied.
 */
final class FfmpegJob {
    private final List<String> args;
    private final File input;
    private final File output;
    private final FFmpegListener listener;

    FfmpegJob(String[] cmds, FFmpegListener listener) {
        args = Arrays.asList(cmds);
        input = new File(value("-i", ""));
        output = new File(cmds[cmds.length - 1]);
        this.listener = listener;
    }

    private String value(String option, String otherwise) {
        int at = args.indexOf(option);
        return at >= 0 && at + 1 < args.size() ? args.get(at + 1) : otherwise;
    }

    private long startUs() {
        return (long) (Double.parseDouble(value("-ss", "0")) * 1000000);
    }

    private long endUs() {
        String length = value("-t", "");
        return length.isEmpty() ? Long.MAX_VALUE : startUs() + (long) (Double.parseDouble(length) * 1000000);
    }

    /** Width and height asked by -vf scale=W:H, or null. */
    private int[] scale() {
        String filter = value("-vf", "");
        if (!filter.startsWith("scale=")) {
            return null;
        }
        String[] sides = filter.substring(6).split(":");
        return new int[] {Integer.parseInt(sides[0]), Integer.parseInt(sides[1])};
    }

    boolean run() throws Exception {
        if (!input.isFile() || input.equals(output)) {
            return false;
        }
        if (output.getParentFile() != null) {
            output.getParentFile().mkdirs();
        }
        if (args.contains("-vn")) {
            return extractAudio();
        }
        BufferedImage picture = ImageIO.read(input);
        String name = output.getName().toLowerCase();
        String format = name.substring(name.lastIndexOf('.') + 1).replace("jpeg", "jpg");
        if (picture != null && Arrays.asList("jpg", "png", "bmp").contains(format)) {
            int[] size = scale();
            BufferedImage scaled = size == null ? picture : Frames.fit(picture, size[0], size[1]);
            return ImageIO.write(scaled, format, output);
        }
        return transcode();
    }

    private void progress(long timeUs, long lengthUs) {
        if (listener != null && lengthUs > 0) {
            listener.onProgress(Math.min(1f, (float) timeUs / lengthUs));
        }
    }

    private boolean extractAudio() throws IOException {
        MediaProbe probe = MediaProbe.of(input.getPath());
        if (probe.dataOffset >= 0) {
            try (RandomAccessFile wav = new RandomAccessFile(input, "r")) {
                byte[] pcm = new byte[probe.dataSize];
                wav.seek(probe.dataOffset);
                wav.readFully(pcm);
                int frameBytes = probe.channels * probe.bitsPerSample / 8;
                return writeWav(pcm, probe.sampleRate, probe.channels, frameBytes);
            }
        }
        try (SeekableByteChannel channel = NIOUtils.readableChannel(input)) {
            List<DemuxerTrack> tracks = MP4Demuxer.createMP4Demuxer(channel).getAudioTracks();
            if (tracks.isEmpty()) {
                return false;
            }
            DemuxerTrack track = tracks.get(0);
            AudioCodecMeta meta = track.getMeta().getAudioCodecMeta();
            if (track.getMeta().getCodec() == Codec.AAC) {
                Mp4Writer writer = new Mp4Writer(output);
                int index = writer.addAac(track.getMeta().getCodecPrivate());
                copy(track, writer, index);
                writer.finish();
                return true;
            }
            if (meta == null || meta.getSampleSize() != 2) {
                return false;
            }
            return writeWav(AudioMix.pcmTrack(track, meta, startUs(), endUs()), meta.getSampleRate(), meta.getChannelCount(), 0);
        }
    }

    /** The range of 16-bit PCM (frameBytes per frame; 0: already cut) as a WAV file. */
    private boolean writeWav(byte[] pcm, int rate, int channels, int frameBytes) throws IOException {
        int from = 0;
        int to = pcm.length;
        if (frameBytes > 0) {
            long byteRate = (long) rate * frameBytes;
            from = (int) Math.min(to, startUs() * byteRate / 1000000 / frameBytes * frameBytes);
            to = (int) Math.min(to, endUs() == Long.MAX_VALUE ? to : endUs() * byteRate / 1000000 / frameBytes * frameBytes);
        }
        int size = Math.max(0, to - from);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + size).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt(size);
        try (FileOutputStream out = new FileOutputStream(output)) {
            out.write(header.array());
            out.write(pcm, from, size);
        }
        return size > 0;
    }

    /** The track's packets within the range, shifted to start at 0. */
    private void copy(DemuxerTrack track, Mp4Writer writer, int index) throws IOException {
        for (Packet packet = track.nextFrame(); packet != null; packet = track.nextFrame()) {
            long timeUs = (long) (packet.getPtsD() * 1000000);
            if (timeUs >= startUs() && timeUs < endUs()) {
                writer.write(index, packet.getData(), timeUs - startUs(), true);
            }
        }
    }

    /** The source's frames (an MP4's through jcodec, else a GIF's or a still picture's) as an H.264 MP4. */
    private boolean transcode() throws Exception {
        MediaProbe probe = MediaProbe.of(input.getPath());
        int[] size = scale();
        int width = (size != null ? size[0] : probe.width) & ~1;
        int height = (size != null ? size[1] : probe.height) & ~1;
        if (width <= 0 || height <= 0) {
            return false;
        }
        Mp4Writer writer = new Mp4Writer(output);
        int video = writer.addVideo(width, height);
        long lengthUs = Math.min(endUs(), probe.durationMs * 1000L) - startUs();
        int written = 0;
        if (probe.type == 0) {
            try (SeekableByteChannel channel = NIOUtils.readableChannel(input)) {
                FrameGrab grab = FrameGrab.createFrameGrab(channel);
                org.jcodec.common.DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
                double frameUs = meta.getTotalDuration() * 1000000 / Math.max(1, meta.getTotalFrames());
                int index = 0;
                for (Picture frame = grab.getNativeFrame(); frame != null; frame = grab.getNativeFrame()) {
                    // frames at the source's mean rate, in the order they are shown
                    long timeUs = (long) (index++ * frameUs);
                    if (timeUs >= startUs() && timeUs < endUs()) {
                        encode(writer, video, Frames.image(frame), timeUs - startUs());
                        progress(timeUs - startUs(), lengthUs);
                        written++;
                    }
                }
            }
            try (SeekableByteChannel channel = NIOUtils.readableChannel(input)) {
                for (DemuxerTrack audio : MP4Demuxer.createMP4Demuxer(channel).getAudioTracks()) {
                    if (audio.getMeta().getCodec() == Codec.AAC) {
                        copy(audio, writer, writer.addAac(audio.getMeta().getCodecPrivate()));
                        break;
                    }
                }
            }
        } else {
            try (ImageInputStream stream = ImageIO.createImageInputStream(input)) {
                java.util.Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
                ImageReader reader = readers.hasNext() ? readers.next() : null;
                if (reader != null) {
                    reader.setInput(stream);
                    long timeUs = 0;
                    int count = reader.getNumImages(true);
                    for (int i = 0; i < count; i++) {
                        encode(writer, video, reader.read(i), timeUs);
                        timeUs += delayMs(reader, i) * 1000L;
                        progress(i + 1, count);
                        written++;
                    }
                }
            }
        }
        writer.finish();
        return written > 0;
    }

    private static void encode(Mp4Writer writer, int track, BufferedImage frame, long timeUs) throws IOException {
        Picture yuv = ShadowHostCodec.yuv(Frames.fit(frame, writer.width(track), writer.height(track)));
        ByteBuffer buffer = ByteBuffer.allocate(yuv.getWidth() * yuv.getHeight() * 2);
        writer.write(track, H264Encoder.createH264Encoder().encodeIDRFrame(yuv, buffer), timeUs, true);
    }

    /** A GIF frame's delay (100 ms where none is given; other pictures are one frame). */
    private static int delayMs(ImageReader reader, int index) throws IOException {
        try {
            org.w3c.dom.Node tree = reader.getImageMetadata(index).getAsTree("javax_imageio_gif_image_1.0");
            for (org.w3c.dom.Node node = tree.getFirstChild(); node != null; node = node.getNextSibling()) {
                if ("GraphicControlExtension".equals(node.getNodeName())) {
                    int delay = Integer.parseInt(((org.w3c.dom.Element) node).getAttribute("delayTime")) * 10;
                    return delay > 0 ? delay : 100;
                }
            }
        } catch (IllegalArgumentException e) {
            // not a GIF: one frame
        }
        return 100;
    }
}
