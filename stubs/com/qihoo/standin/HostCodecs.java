package com.qihoo.standin;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The encoders a device offers the export (QEScreenRecorder): an H.264 encoder (jcodec, see
 * ShadowHostCodec: each frame queued or drawn into its input surface is encoded as a key frame) and an AAC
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
        // a whole 1080p frame in, its H.264 access unit out (ShadowHostCodec encodes it as it is queued)
        int frameSize = 1920 * 1088 * 3 / 2;
        ShadowMediaCodec.CodecConfig h264 = new ShadowMediaCodec.CodecConfig(frameSize, frameSize,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
        // the list is cached on first use: forget it so the new encoders are seen
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
    }
}
