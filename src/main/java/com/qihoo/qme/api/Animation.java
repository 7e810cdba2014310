/*
 * Animation is an EditSession built with an engine, or with null through the no-argument
 * constructor. applyEffect always returns false. getEffectLabel maps each Effect to a fixed
 * Chinese display label. fillAnchors writes keyframe anchors into the given list: an
 * init-to-normal ramp at the start, a normal-to-init ramp at the end, or a single normal anchor
 * when neither ramp fits.
 */
package com.qihoo.qme.api;

import app.sdk.edit.session.EditSession;
import app.editor.timeline.ClipNode;

import com.qihoo.qmeengine.core.animation_anchor;
import com.qihoo.qmeengine.core.animation_anchors;
import com.qihoo.qmeengine.core.engine;

public class Animation extends EditSession {

    public Animation() {
        super(null);
    }

    public Animation(engine eng) {
        super(eng);
    }

    public boolean applyEffect(ClipNode clip, int head_frames, int tail_frames, Effect effect) {
        return false;
    }

    public static String getEffectLabel(Effect effect) {
        switch (effect) {
            case Fade: return "淡入淡出";
            case Slide: return "滑入滑出";
            case Popup: return "弹入弹出";
            case Rotate: return "旋入旋出";
        }

        return "";
    }

    /**
     * Always returns true. Example: from=10, to=19, head 3, tail 2 gives max_t=10, head anchors at
     * 0 and 2, tail anchors at 8 and 9. Head and tail frames count from 0, but the final fallback
     * anchor uses from.
     */
    public boolean fillAnchors(animation_anchors anchors,
                               int from, int to, double init, double normal,
                               boolean has_head, int head_frames,
                               boolean has_tail, int tail_frames) {
        // This is an inclusive frame count, so from=0 and to=4 gives 5.
        int max_t = to - from + 1;
        int head_time = max_t;

        if (has_head) head_time -= head_frames;

        long time = head_time;

        if (has_tail) time -= tail_frames;

        // The head check ignores the tail frames.
        if (has_head && head_time > 0) {
            // The head ramp goes from init at frame 0 to normal at head_frames-1, and only the
            // second anchor carries "~".
            anchors.append(new animation_anchor(0, "", String.valueOf(init)));
            anchors.append(new animation_anchor(0 + head_frames - 1, "~", String.valueOf(normal)));
        }
        // The tail is skipped when the head and tail together fill the range. For example, from=0,
        // to=4, head 3 and tail 3 give head_time 2 and time -1, so only the head anchors are
        // added.
        if (has_tail && time > 0) {
            // With no head anchor, a normal anchor at frame 0 holds the value steady until the
            // tail starts.
            if (anchors.empty())
                anchors.append(new animation_anchor(0, "", String.valueOf(normal)));

            anchors.append(new animation_anchor(max_t - tail_frames, "", String.valueOf(normal)));
            anchors.append(new animation_anchor(max_t - 1, "", String.valueOf(init)));
        }
        if (anchors.empty()) {
            anchors.append(new animation_anchor(from, "", String.valueOf(normal)));
        }

        return true;
    }

    public enum Effect {
        Fade,
        Slide,
        Popup,
        Rotate
    }
}
