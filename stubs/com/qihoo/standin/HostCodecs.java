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
 * encoder stand-in that hands its PCM on unchanged (the host has no AAC encoder). They are put on
 * the device when its codec list is first read or a codec is made (ShadowHostCodecList,
 * ShadowHostCodec).
 */
public final class HostCodecs {
    private HostCodecs() {
    }

    /** Lists the encoders and gives each its codec (what a reset between tests takes away is put back). */
    public static synchronized void install() {
        List<MediaCodecInfo> listed = ReflectionHelpers.getStaticField(ShadowMediaCodecList.class, "mediaCodecInfos");
        boolean known = false;
        for (MediaCodecInfo info : listed) {
            known |= info.getName().startsWith("standin.");
        }
        if (!known) {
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
            // the list is cached on first use: forget it so the encoders are seen
            ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
            ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        }
        ShadowMediaCodec.CodecConfig.Codec passThrough = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
        // a whole 1080p frame in, its H.264 access unit out (ShadowHostCodec encodes it as it is queued)
        int frameSize = 1920 * 1088 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frameSize, frameSize, passThrough));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16 * 1024, 16 * 1024, passThrough));
    }
}
