/*
 * Models one timeline media item whose trimmed range is kept as frame numbers, with millisecond
 * times derived from them. The source length is read lazily: check_frames queries the media engine
 * the first time frames are needed and the file exists, and the range getters return -1 or 0 until
 * that succeeds. Trim points are stored at a speed-scaled rate, fps(), which is the shared FPS
 * divided by the speed, while callers pass source frames at FPS. setRange and setSpeed both end in
 * setOriginalInAndOut, which converts between the two rates. Static helpers convert between
 * milliseconds and frames and round decimals.
 */
package com.qihoo.vue.configs;

import android.text.TextUtils;

import com.qihoo.qmeengine.core.media;
import com.qihoo.qmeengine.core.media_info;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class QhElement {
    public enum Type {
        kVideo,
        kAudio,
        kPicture,
        kFilter,
        kLayer,
        kTransition,
        kTrack,
        kMultitrack
    }

    /**
     * At the default 25 FPS this comes to 360000 frames, the length check_frames gives media whose
     * type code is 2.
     */
    public static final long PICTURE_DEFAULT_MS = 1000 * 60 * 60 * 4; // 4小时，计算使用

    public String mFilePath; // 路径
    public String mId; // 媒体Id
    /**
     * Shared by every element, and all frame and millisecond conversions use it, so changing it
     * changes the derived times of elements that already exist.
     */
    public static double FPS = 25.0;

    public boolean LoopRemain = true;
    public Type mType = Type.kVideo;
    /**
     * Trim start and end in frames at the fps() rate; out_ stays -1 until check_frames sets it to
     * the last frame once the length is known.
     */
    public long in_ = 0;
    public long out_ = -1;
    public double speed_ = 1.0;
    /**
     * Source length in frames at FPS; 0 means not yet known, so the next check_frames call queries
     * the file again.
     */
    public long frames_ = 0;

    public long mStartTimeInMs = 0;
    public long mEndTimeInMs = 0;
    public long mStartTimeInMs_last;
    public long mEndTimeInMs_last;
    public long mBeginPlaybackInMs_last;
    public long mEndPlaybackInMs_last;

    public long mBeginPlaybackInMs = 0;
    public long mEndPlaybackInMs = 0;
    public int playback_loop = 0;

    public long total_time = 0;
    public long total_time_last = 1;

    public boolean split_bg = false;

    public static double floor(double a) {
        return floor(a, 2);
    }

    public static double round(double a) {
        return round(a, 2);
    }

    /**
     * With FPS at 25 this is 40; frame_to_ms floors, so a rate such as 30 gives 33.
     */
    public static int ms_of_perframe() {
        return (int) frame_to_ms(1, FPS);
    }

    public static double doubleValue(double valueA) {
        return round(valueA, 2);
    }

    public long duration() {
        return frame_to_ms(frames(), FPS);
    }

    public long getBeginPlayback() {
        return mBeginPlaybackInMs;
    }

    public long getDuration() {
        return playDuration();
    }

    public long getEndPlayback() {
        return mEndPlaybackInMs;
    }

    public long getEndTime() {
        return mEndTimeInMs;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getId() {
        return mId;
    }

    public boolean getLoopRemain() {
        return LoopRemain;
    }

    public int getPlayback_loop() {
        return playback_loop;
    }

    public double getSpeed() {
        return speed();
    }

    public long getStartTime() {
        return mStartTimeInMs;
    }

    public Type getType() {
        return mType;
    }

    public boolean get_split_bg() {
        return split_bg;
    }

    public long get_total_time() {
        return total_time;
    }

    public String id() {
        return getId();
    }

    public long in() {
        if (!check_frames())
            return -1;
        return in_;
    }

    /**
     * Audio and video are recognised by subclass, while isPicture relies on the mType field, so a
     * picture must have its type set explicitly.
     */
    public boolean isAudio() {
        return this instanceof QhAudio;
    }

    public boolean isPicture() {
        return getType() == Type.kPicture;
    }

    public boolean isVideo() {
        return this instanceof QhVideo;
    }

    /**
     * Converts the stored speed-scaled in point back to a source frame at FPS, e.g. in_ 26 at
     * speed 2 (fps() 13) gives round(26*25/13) = 50.
     */
    public long originalIn() {
        if (!check_frames())
            return -1;
        return frame_to_frame(in_, fps(), FPS);
    }

    public long originalOut() {
        if (!check_frames())
            return -1;
        return frame_to_frame(out_, fps(), FPS);
    }

    public long out() {
        if (!check_frames())
            return -1;
        return out_;
    }

    public long playDuration() {
        return frame_to_ms(playLength(), FPS);
    }

    /**
     * The count includes both ends, so in 26 and out 51 give 26 frames; playDuration then turns
     * that into floor(26*1000/25) = 1040 ms.
     */
    public long playLength() {
        if (!check_frames())
            return 0;
        return out_ - in_ + 1;
    }

    public void setFilePath(String filePath_) {
        mFilePath = filePath_;
    }

    public void setFrames(long frames) {
        frames_ = frames;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLoopRemain(boolean loopRemain) {
        LoopRemain = loopRemain;
    }

    /**
     * Takes source frames at FPS, scales them to the fps() rate and derives start and end times
     * from the scaled frames at FPS. Example at speed 2: in 50 and out 99 become in_ 26 and out_
     * round(51.48) = 51, so mStartTimeInMs is 1040 and mEndTimeInMs 2040.
     */
    public void setOriginalInAndOut(long InFrame, long OutFrame) {
        // In looped playback only the start is reset; the end is neither clamped nor swapped.
        if (playback_loop == 1) {
            int in_frame = 0;

            if (InFrame < 0)
                in_frame = -1;
            else if (InFrame == 0)
                in_frame = 0;
            else
                in_frame = 1;
            // looped playback always starts from the first frame
            InFrame = 0;
        } else {
            // Outside looped playback both ends are clamped into 0..frames()-1 and swapped if
            // reversed, so the range is never inverted.
            InFrame = Math.max(0, Math.min(InFrame, frames() - 1));
            OutFrame = Math.max(0, Math.min(OutFrame, frames() - 1));

            if (InFrame > OutFrame) {
                long tempFrame = InFrame;
                InFrame = OutFrame;
                OutFrame = tempFrame;
            }
        }

        in_ = frame_to_frame(InFrame, FPS, fps());
        out_ = frame_to_frame(OutFrame, FPS, fps());
        mStartTimeInMs = frame_to_ms(in_, FPS);
        mEndTimeInMs = frame_to_ms(out_, FPS);
    }

    /**
     * The begin time is stored unchanged, but the end is snapped: milliseconds to FPS frames,
     * scaled to the fps() rate, then back to milliseconds at FPS. At speed 1, 1010 ms becomes
     * frame 25 and then 1000 ms.
     */
    public void setPlayback(long beginPlaybackInMs, long endPlaybackInMs) {
        mBeginPlaybackInMs = beginPlaybackInMs;
        ms_to_frame(beginPlaybackInMs, FPS);
        // frame
        endPlaybackInMs = frame_to_frame(ms_to_frame(endPlaybackInMs, FPS), FPS, fps());

        mEndPlaybackInMs = frame_to_ms(endPlaybackInMs, FPS);
    }

    public void setPlayback_loop(int loop) {
        this.playback_loop = loop;
    }

    /**
     * Milliseconds are read as frames at the fps() rate and converted to source frames before
     * clamping; at speed 1, 1000 to 3000 ms gives in_ 25 and out_ 75.
     */
    public void setRange(long startTimeInMs, long endTimeInMs) {
        setInAndOut(ms_to_frame(startTimeInMs, fps()), ms_to_frame(endTimeInMs, fps()));
    }

    /**
     * The source range is read before speed_ changes, because originalIn and originalOut depend on
     * fps(). It is then reapplied at the new rate, so the same source frames stay selected while
     * in_ and out_ shrink or grow. Setting the current speed again does nothing.
     */
    public void setSpeed(double speed) {
        if (this.speed_ == speed)
            return;
        long originalIn = originalIn();
        long originalOut = originalOut();
        this.speed_ = speed;
        setInAndOut(frame_to_frame(originalIn, FPS, fps()), frame_to_frame(originalOut, FPS, fps()));
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    public void set_total_time(long total_time) {
        this.total_time = total_time;
    }

    public double speed() {
        return speed_;
    }

    public Type type() {
        return getType();
    }

    /**
     * Queries the engine only while frames_ is 0 and the file exists, and reports any exception as
     * false rather than throwing it. Type code 0 rescales the reported frame count from the
     * rounded source rate to FPS. Code 1 derives the count from the duration less 40 ms, code 2
     * uses the picture default, and other codes leave frames_ at 0.
     */
    private boolean check_frames() {
        try {
            if (frames_ == 0 && exists()) {
                media_info info = new media_info();
                media.query(getFilePath(), info);

                long _total_frames = info.getFrames();
                int video_streams = info.getType();

                switch (video_streams) {
                    case 1:
                        frames_ = ms_to_frame(info.getDuration() - 40, FPS);
                        break;

                    case 2:
                        frames_ = ms_to_frame(PICTURE_DEFAULT_MS, FPS);
                        break;

                    case 0:
                        frames_ = frame_to_frame(_total_frames, Math.rint(info.getFps()), FPS);
                        break;
                }

                // Replaces the -1 placeholders once the length is known, so a fresh element covers
                // the whole source.
                if (in_ == -1 && frames_ > 0)
                    in_ = 0;

                if (out_ == -1 && frames_ > 0)
                    out_ = frames_ - 1;
            }
        } catch (Exception ex) {
            return false;
        }
        return (frames_ > 0) ? true : false;
    }

    /**
     * Rounds toward negative infinity at the given scale, so 1.239 gives 1.23 and -1.231 gives
     * -1.24; a negative scale throws.
     */
    public static double floor(double valueA, int newScale) {
        if (newScale < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bigDecimal = new BigDecimal(valueA);
        return bigDecimal.setScale(newScale, RoundingMode.FLOOR).doubleValue();
    }

    public static double round(double valueA, int newScale) {
        if (newScale < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bigDecimal = new BigDecimal(valueA);
        return bigDecimal.setScale(newScale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double speed_to_fps(double speed, double fps) {
        return fps / speed;
    }

    /**
     * Floors the result, so at 25 FPS 1000 ms is frame 25 and 39 ms is still frame 0.
     */
    public static long ms_to_frame(long value, double fps) {
        return (long) Math.floor(value * fps / 1000.0);
    }

    public static long frame_to_ms(long frame, double fps) {
        return (long) Math.floor(frame * 1000.0 / fps);
    }

    /**
     * Rounds to the nearest frame, e.g. frame 99 from 25 to 13 FPS is round(51.48) = 51.
     */
    public static long frame_to_frame(long frame, double fps_in, double fps_out) {
        return (int) Math.round(frame * fps_out / fps_in);
    }

    private void setInAndOut(long InFrame, long OutFrame) {
        setOriginalInAndOut(frame_to_frame(InFrame, fps(), FPS), frame_to_frame(OutFrame, fps(), FPS));
    }

    /**
     * Speed 2 gives round(12.5) = 13 and speed 0.5 gives 50; the sign of the speed is ignored.
     */
    private int count_fps() {
        return (int) Math.round(FPS / Math.abs(speed_));
    }

    /**
     * Maps volume 0..100 onto -50..+1 decibels, clamps the result to at most 0, then converts it
     * to an amplitude factor rounded to two places. Volume 100 gives 1.0, 50 gives 10^(-24.5/20) ≈
     * 0.06, and 0 gives 0.0.
     */
    public static double volume_to_gain(float volume) {
        double volume_ = Math.max(-50.0, Math.min(volume / 100.0f * 51.0 + -50.0, 0.0));

        return doubleValue(Math.pow(10.0, volume_ / 20.0));
    }

    public double fps() {
        return count_fps();
    }

    public long frames() {
        if (!check_frames())
            return 0;
        return frames_;
    }

    /**
     * A missing file makes check_frames skip the query, leaving the frame count at 0.
     */
    public boolean exists() {
        if (TextUtils.isEmpty(mFilePath))
            return false;

        File file = new File(mFilePath);

        return file.exists();
    }
}
