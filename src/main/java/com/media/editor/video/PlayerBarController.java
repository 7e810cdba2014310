package com.media.editor.video;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.media.editor.uiInterface.editor_context;

import java.util.Locale;

/**
 * Play bar under the preview: elapsed time (first text), total time (last text) and a seek bar
 * whose moves by the user go to seekTo (ms). It also measures the preview's frame rate.
 */
public abstract class PlayerBarController implements SeekBar.OnSeekBarChangeListener {
    private TextView tvLeftTime;
    private TextView tvRightTime;
    private SeekBar seekBar;
    private long totalTime;
    private long fpsStart;
    private int frames;

    public PlayerBarController(ViewGroup bar) {
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof SeekBar) {
                seekBar = (SeekBar) child;
                seekBar.setOnSeekBarChangeListener(this);
            } else if (child instanceof TextView) {
                if (tvLeftTime == null) {
                    tvLeftTime = (TextView) child;
                } else {
                    tvRightTime = (TextView) child;
                }
            }
        }
    }

    public abstract void seekTo(long progress);

    public TextView getTvLeftTime() {
        return tvLeftTime;
    }

    public void fps_start() {
        fpsStart = SystemClock.elapsedRealtime();
        frames = 0;
    }

    /** Progress updates per second since fps_start. */
    public double get_fps() {
        frames++;
        long elapsed = SystemClock.elapsedRealtime() - fpsStart;
        return elapsed <= 0 ? 0 : frames * 1000.0 / elapsed;
    }

    public void setCurrentProgress(int mediaIndex, long progress) {
        if (totalTime <= 0) {
            setRightTime(editor_context.getInstance().getTotalDuration());
        }
        show(progress);
    }

    /** Progress of a section that starts at videoStartTime. */
    public void setCurVideoCurProgress(long progress, long videoStartTime) {
        show(progress - videoStartTime);
    }

    public void setRightTime(long duration) {
        totalTime = duration;
        if (tvRightTime != null) {
            tvRightTime.setText(format(duration));
        }
        if (seekBar != null) {
            seekBar.setMax((int) Math.max(0, duration));
        }
    }

    /** The bar spans all joined clips of the project. */
    public void setMultiJointState() {
        setRightTime(editor_context.getInstance().getTotalDuration());
    }

    public void setTimeVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (tvLeftTime != null) {
            tvLeftTime.setVisibility(visibility);
        }
        if (tvRightTime != null) {
            tvRightTime.setVisibility(visibility);
        }
    }

    public void reset() {
        show(0);
    }

    private void show(long progress) {
        long clamped = Math.max(0, totalTime > 0 ? Math.min(progress, totalTime) : progress);
        if (tvLeftTime != null) {
            tvLeftTime.setText(format(clamped));
        }
        if (seekBar != null) {
            seekBar.setProgress((int) clamped);
        }
    }

    static String format(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
