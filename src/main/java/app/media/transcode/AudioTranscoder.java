/*
 * Copies a source file's audio track into a new file. A DurationReader pushes each sample to a
 * Muxer through a callback, and the audio is re-encoded to AAC when the source is not AAC already.
 * The reader's format must be read before the muxer is prepared. The muxer must be started before
 * reader.start, because that call drives the callback writes.
 */
package app.media.transcode;

import android.view.Surface;

import com.qihoo.recorder.codec.IMediaDataCallBack;
import com.qihoo.recorder.codec.QHCodecBufferInfo;
import com.qihoo.recorder.codec.QHMediaFormat;

import java.nio.ByteBuffer;

import app.media.codec.DurationReader;
import app.media.codec.Muxer;
import common.log.Logger2;

public class AudioTranscoder {
    public static int transcodeAudio(String srcPath, String dstPath) {
        DurationReader reader = new DurationReader();
        Muxer muxer = new Muxer();

        // The range covers every long value, so this call puts no time limit of its own on the
        // samples read.
        reader.open(srcPath, Long.MIN_VALUE, Long.MAX_VALUE, new IMediaDataCallBack() {
            @Override
            public int onMediaData(ByteBuffer byteBuffer, QHCodecBufferInfo bufferInfo, boolean success, int trackType) {
                muxer.writeSampleData(byteBuffer, bufferInfo, success, trackType);
                return 0;
            }

            @Override
            public int onErrorStop() {
                return 0;
            }

            @Override
            public void onMediaFormatChange(QHMediaFormat mediaFormat, int trackType) {
            }
        });
        QHMediaFormat audioFormat = reader.getFormat();
        int ret = 0;

        // With no readable format nothing is muxed: the reader is released and -1 is returned.
        if (audioFormat == null) {
            reader.release();
            return -1;
        }

        // Only audio/mp4a-latm passes through unchanged; any other mime is re-encoded. The video
        // track is deselected below in either case.
        boolean needTranscode = !audioFormat.getString("mime").equals("audio/mp4a-latm");
        reader.selectTrack(DurationReader.TRACK_AUDIO, true, needTranscode);
        reader.selectTrack(DurationReader.TRACK_VIDEO, false, false);

        if (needTranscode) {
            audioFormat = createAacFormat(audioFormat);
        }

        muxer.prepare(dstPath, false, null, false, audioFormat, needTranscode, null, null);
        muxer.start();
        reader.start((Surface) null);
        reader.release();
        muxer.stop();

        Logger2.log("process", "AllMediaToMp4a process end");
        return ret;
    }

    public static QHMediaFormat createAacFormat(QHMediaFormat audioFormat) {
        QHMediaFormat mediaFormat = QHMediaFormat.createAudioFormat("audio/mp4a-latm",
                audioFormat.getInteger("sample-rate"), audioFormat.getInteger("channel-count"));
        mediaFormat.setInteger("bitrate", 96000);
        return mediaFormat;
    }
}
