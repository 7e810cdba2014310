/*
 * Returns a new SvRecord as the Recorder on every call.
 */
package app.media.transcode;

import app.camera.effect.SvRecord;

public class RecorderFactory {
    public static Recorder createRecorder() {
        return new SvRecord();

    }

}
