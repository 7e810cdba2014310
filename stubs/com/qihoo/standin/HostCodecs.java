package com.qihoo.standin;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The encoders a device offers the export (QEScreenRecorder): an H.264 encoder (jcodec; each frame
 * that reaches its input surface, see ShadowHostCodec, is encoded as a key frame) and an AAC
 * encoder stand-in that hands its PCM on unchanged (the host has no AAC encoder). The engine
 * stand-in installs them, since it renders the export that these encoders take.
 */
public final class HostCodecs {
    private HostCodecs() {
    }

    public static synchronized void install() {
        List<MediaCodecInfo> listed = ReflectionHelpers.getStaticField(ShadowMediaCodecList.class, "mediaCodecInfos");
        for (MediaCodecInfo info : listed) {
            if (info.getName().startsWith("standin.")) {
                return;
            }
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("standin.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160))
                        .setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("standin.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2))
                        .setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .build())
                .build());
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(16 * 1024, 16 * 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                });
        ShadowMediaCodec.CodecConfig h264 = new ShadowMediaCodec.CodecConfig(8 + 1920 * 1088 * 3 / 2, 2 << 20,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        encode(in, out);
                    }
                });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
        // the list is cached on first use: forget it so the new encoders are seen
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
    }

    /** One frame (width, height, then its Y, U and V planes) to an H.264 access unit. */
    private static void encode(ByteBuffer in, ByteBuffer out) {
        if (in.remaining() < 8) {
            return;
        }
        int width = in.getInt();
        int height = in.getInt();
        byte[][] planes = {new byte[width * height], new byte[width * height / 4], new byte[width * height / 4]};
        for (byte[] plane : planes) {
            in.get(plane);
        }
        Picture frame = Picture.createPicture(width, height, planes, ColorSpace.YUV420J);
        out.put(H264Encoder.createH264Encoder().encodeIDRFrame(frame, ByteBuffer.allocate(width * height * 2)));
    }
}
