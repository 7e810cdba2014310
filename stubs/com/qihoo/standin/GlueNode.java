package com.qihoo.standin;

import com.qihoo.vue.configs.QhElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for an object of libqme_glue's timeline: a playlist, clip, filter or transition with a
 * numeric id, a uri, in/out points and a property bag. A playlist holds its clips; a clip and a
 * playlist hold their filters. Times are frames at QhElement.FPS.
 */
public class GlueNode {
    private static final AtomicInteger ids = new AtomicInteger();

    public final String id = String.valueOf(ids.incrementAndGet());
    public final long handle = Handles.put(this);
    public final int type;
    public volatile String uri = "";
    public volatile int in;
    public volatile int out = -1;
    public volatile int position = -1;
    public volatile double speed = 1.0;
    public volatile int zOrder;
    public volatile int bgColor;
    public GlueEngine engine;
    public GlueNode parent;
    public final List<GlueNode> children = new CopyOnWriteArrayList<GlueNode>();
    public final List<GlueNode> filters = new CopyOnWriteArrayList<GlueNode>();
    public final Map<String, String> props = new ConcurrentHashMap<String, String>();
    private int mediaLength = -1;

    public GlueNode(int type) {
        this.type = type;
    }

    public static GlueNode of(long handle) {
        Object node = Handles.get(handle);
        return node instanceof GlueNode ? (GlueNode) node : null;
    }

    /** Length of the source in frames: the media's duration, a still picture 75 (3 s). */
    public synchronized int mediaLength() {
        if (mediaLength < 0) {
            MediaProbe probe = MediaProbe.of(uri);
            mediaLength = probe.durationMs > 0 ? frames(probe.durationMs) : 75;
        }
        return mediaLength;
    }

    public static int frames(long ms) {
        return (int) Math.round(ms * QhElement.FPS / 1000);
    }

    public static long ms(long frames) {
        return Math.round(frames * 1000 / QhElement.FPS);
    }

    public void setUri(String value) {
        synchronized (this) {
            mediaLength = -1;
        }
        uri = value == null ? "" : value;
    }

    /** The last frame played (in and out both play, as Clip.setInAndOut hands them): the source's last unless set. */
    public int outPoint() {
        return out >= 0 ? out : mediaLength() - 1;
    }

    /**
     * Played length in frames of a clip (its frames in..out at its speed) or of a playlist (up to
     * the end of its last clip).
     */
    public int playLength() {
        if (type < 0) {
            int end = 0;
            for (GlueNode clip : children) {
                end = Math.max(end, clip.playlistPosition() + clip.playLength());
            }
            return end;
        }
        return (int) Math.max(0, (outPoint() - in + 1) / Math.max(speed, 0.01));
    }

    public int indexInParent() {
        return parent == null ? -1 : parent.children.indexOf(this);
    }

    /** Start of this clip within its playlist: where it was placed, else after the clips before it. */
    public int playlistPosition() {
        if (position >= 0) {
            return position;
        }
        int pos = 0;
        if (parent != null) {
            for (GlueNode clip : parent.children) {
                if (clip == this) {
                    break;
                }
                pos += clip.playLength();
            }
        }
        return pos;
    }

    public GlueNode copy() {
        GlueNode copy = new GlueNode(type);
        copy.setUri(uri);
        copy.in = in;
        copy.out = out;
        copy.speed = speed;
        copy.props.putAll(props);
        copy.engine = engine;
        return copy;
    }

    public GlueNode find(int id) {
        for (GlueNode node : all()) {
            if (node.id.equals(String.valueOf(id))) {
                return node;
            }
        }
        return null;
    }

    private List<GlueNode> all() {
        List<GlueNode> nodes = new ArrayList<GlueNode>(children);
        nodes.addAll(filters);
        return nodes;
    }
}
