/*
 * Describes a media file as a native record: overall fields such as size, frame rate, duration and
 * rotation, plus arrays of per-track audio and video records. Every getter and setter is a native
 * call on the record's address, so no field value is cached in Java. A media_info built with the
 * no-arg constructor owns its record; the one media.info() returns does not, and the track arrays
 * handed out here never own theirs.
 */
package com.qihoo.qmeengine.core;

public class media_info {
    /**
     * Kind codes, with kUnknown at -1 and the known kinds numbered from 0 to 2.
     */
    public static final int kAudio = 1;
    public static final int kPicture = 2;
    public static final int kUnknown = -1;
    public static final int kVideo = 0;
    /**
     * Decides whether delete() frees the native record; it is cleared before freeing, so the
     * record is released at most once.
     */
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    /**
     * Holds one audio track's description, format and length natively; the no-arg constructor
     * allocates an owned record, and the address constructor adopts one with the ownership given.
     */
    public static class audio_track {
        public transient boolean swigCMemOwn;
        public transient long swigCPtr;

        public audio_track(long swigCPtr, boolean swigCMemOwn) {
            this.swigCMemOwn = swigCMemOwn;
            this.swigCPtr = swigCPtr;
        }

        public static long getCPtr(audio_track audio_track) {
            return audio_track == null ? 0 : audio_track.swigCPtr;
        }

        public synchronized void delete() {
            // Zero means the record is already released, so delete() becomes a no-op.
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    qmeengineJNI.delete_media_info_audio_track(this.swigCPtr);
                }
                this.swigCPtr = 0;
            }
        }

        public void finalize() {
            delete();
        }

        /**
         * Reads the desc field through JNI on every call; no Java-side copy is kept.
         */
        public String getDesc() {
            return qmeengineJNI.media_info_audio_track_desc_get(this.swigCPtr, this);
        }

        public int getFormat() {
            return qmeengineJNI.media_info_audio_track_format_get(this.swigCPtr, this);
        }

        public int getLength() {
            return qmeengineJNI.media_info_audio_track_length_get(this.swigCPtr, this);
        }

        public void setDesc(String desc) {
            qmeengineJNI.media_info_audio_track_desc_set(this.swigCPtr, this, desc);
        }

        public void setFormat(int format) {
            qmeengineJNI.media_info_audio_track_format_set(this.swigCPtr, this, format);
        }

        /**
         * Each setter writes straight into the native field, and no range check happens on the
         * Java side.
         */
        public void setLength(int length) {
            qmeengineJNI.media_info_audio_track_length_set(this.swigCPtr, this, length);
        }

        public audio_track() {
            this(qmeengineJNI.new_media_info_audio_track(), true);
        }
    }

    /**
     * Holds one video track's description, direction, format, size and length; ownership and
     * release follow the same rules as audio_track.
     */
    public static class video_track {
        public transient boolean swigCMemOwn;
        public transient long swigCPtr;

        public video_track(long swigCPtr, boolean swigCMemOwn) {
            this.swigCMemOwn = swigCMemOwn;
            this.swigCPtr = swigCPtr;
        }

        public static long getCPtr(video_track video_track) {
            return video_track == null ? 0 : video_track.swigCPtr;
        }

        /**
         * Synchronized, so a direct delete() and a finalize() cannot both pass the ownership check
         * and free the track twice.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    qmeengineJNI.delete_media_info_video_track(this.swigCPtr);
                }
                this.swigCPtr = 0;
            }
        }

        public void finalize() {
            delete();
        }

        public String getDesc() {
            return qmeengineJNI.media_info_video_track_desc_get(this.swigCPtr, this);
        }

        public int getDirection() {
            return qmeengineJNI.media_info_video_track_direction_get(this.swigCPtr, this);
        }

        public int getFormat() {
            return qmeengineJNI.media_info_video_track_format_get(this.swigCPtr, this);
        }

        public int getHeight() {
            return qmeengineJNI.media_info_video_track_height_get(this.swigCPtr, this);
        }

        public int getLength() {
            return qmeengineJNI.media_info_video_track_length_get(this.swigCPtr, this);
        }

        public int getWidth() {
            return qmeengineJNI.media_info_video_track_width_get(this.swigCPtr, this);
        }

        public void setDesc(String desc) {
            qmeengineJNI.media_info_video_track_desc_set(this.swigCPtr, this, desc);
        }

        public void setDirection(int direction) {
            qmeengineJNI.media_info_video_track_direction_set(this.swigCPtr, this, direction);
        }

        public void setFormat(int format) {
            qmeengineJNI.media_info_video_track_format_set(this.swigCPtr, this, format);
        }

        public void setHeight(int height) {
            qmeengineJNI.media_info_video_track_height_set(this.swigCPtr, this, height);
        }

        public void setLength(int length) {
            qmeengineJNI.media_info_video_track_length_set(this.swigCPtr, this, length);
        }

        public void setWidth(int width) {
            qmeengineJNI.media_info_video_track_width_set(this.swigCPtr, this, width);
        }

        public video_track() {
            this(qmeengineJNI.new_media_info_video_track(), true);
        }
    }

    /**
     * Adopts an existing native address; with false, delete() only zeroes the address and leaves
     * the record allocated.
     */
    public media_info(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    public static long getCPtr(media_info media_info) {
        return media_info == null ? 0 : media_info.swigCPtr;
    }

    public audio_track_array audio_tracks() {
        // The array wrapper is non-owning, so deleting or finalizing it leaves the native tracks
        // in place.
        return new audio_track_array(qmeengineJNI.media_info_audio_tracks(this.swigCPtr, this), false);
    }

    public void clear() {
        qmeengineJNI.media_info_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                qmeengineJNI.delete_media_info(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public void finalize() {
        delete();
    }

    public int getBit_rate() {
        return qmeengineJNI.media_info_bit_rate_get(this.swigCPtr, this);
    }

    public int getChannels() {
        return qmeengineJNI.media_info_channels_get(this.swigCPtr, this);
    }

    public int getDar_numerator() {
        return qmeengineJNI.media_info_dar_numerator_get(this.swigCPtr, this);
    }

    public int getDen_numerator() {
        return qmeengineJNI.media_info_den_numerator_get(this.swigCPtr, this);
    }

    public int getDuration() {
        return qmeengineJNI.media_info_duration_get(this.swigCPtr, this);
    }

    public double getFps() {
        // getFps is the only getter here that returns double; every other numeric getter returns
        // int.
        return qmeengineJNI.media_info_fps_get(this.swigCPtr, this);
    }

    public int getFrames() {
        // Frames, duration and bit rate come back as int, so values above 2^31-1 cannot be
        // represented on this side.
        return qmeengineJNI.media_info_frames_get(this.swigCPtr, this);
    }

    public int getHeight() {
        return qmeengineJNI.media_info_height_get(this.swigCPtr, this);
    }

    public int getProgressive() {
        return qmeengineJNI.media_info_progressive_get(this.swigCPtr, this);
    }

    public int getRotate() {
        return qmeengineJNI.media_info_rotate_get(this.swigCPtr, this);
    }

    public int getStreams() {
        return qmeengineJNI.media_info_streams_get(this.swigCPtr, this);
    }

    public int getType() {
        return qmeengineJNI.media_info_type_get(this.swigCPtr, this);
    }

    public int getWidth() {
        return qmeengineJNI.media_info_width_get(this.swigCPtr, this);
    }

    public boolean valid() {
        // Validity is decided by the native record, not by checking fields in Java.
        return qmeengineJNI.media_info_valid(this.swigCPtr, this);
    }

    public video_track_array video_tracks() {
        // Like audio_tracks(), this returns a non-owning array wrapper.
        return new video_track_array(qmeengineJNI.media_info_video_tracks(this.swigCPtr, this), false);
    }

    public media_info() {
        // Allocates a fresh native record owned by this wrapper, for example to pass to
        // media.query.
        this(qmeengineJNI.new_media_info(), true);
    }
}
