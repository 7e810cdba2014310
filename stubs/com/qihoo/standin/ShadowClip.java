package com.qihoo.standin;

import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.MainRunner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's clip behind com.qihoo.qme_glue.Clip: a GlueNode with uri, in/out
 * points (frames), speed, position in its playlist and filters; its length comes from the media
 * file. update() answers with OnClipUpdate for the clip's id.
 */
@Implements(Clip.class)
public class ShadowClip {

    private static GlueNode clip(long handle) {
        return GlueNode.of(handle);
    }

    static long addFilter(GlueNode owner, String name) {
        GlueNode filter = new GlueNode(2);
        filter.setUri(name);
        filter.parent = owner;
        owner.filters.add(filter);
        return filter.handle;
    }

    static long findFilter(GlueNode owner, String name) {
        for (GlueNode filter : owner.filters) {
            if (filter.uri.equals(name)) {
                return filter.handle;
            }
        }
        return 0;
    }

    @Implementation
    protected static long nativeInit(int type) {
        return new GlueNode(type).handle;
    }

    @Implementation
    protected void nativeFinalize(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static String nativeGetId(long handle) {
        GlueNode clip = clip(handle);
        return clip == null ? "" : clip.id;
    }

    @Implementation
    protected static String nativeGetUri(long handle) {
        return clip(handle).uri;
    }

    @Implementation
    protected static void nativeSetUri(long handle, String uri) {
        clip(handle).setUri(uri);
    }

    @Implementation
    protected static int nativeGetIn(long handle) {
        return clip(handle).in;
    }

    @Implementation
    protected static int nativeGetOut(long handle) {
        return clip(handle).outPoint();
    }

    @Implementation
    protected static void nativeSetInAndOut(long handle, int in, int out, boolean update) {
        GlueNode clip = clip(handle);
        // handed as the clip plays them (a sped-up clip's range is already scaled); kept as source frames
        clip.in = (int) Math.round(Math.max(0, in) * clip.speed);
        clip.out = out < 0 ? out : (int) Math.round(out * clip.speed);
        // the callers pass their update flag here: the new range is pushed at once
        if (update) {
            nativeUpdate(handle);
        }
    }

    @Implementation
    protected static int nativeGetLength(long handle) {
        return clip(handle).mediaLength();
    }

    @Implementation
    protected static int nativeGetDuration(long handle) {
        return clip(handle).mediaLength();
    }

    @Implementation
    protected static int nativeGetPlayLength(long handle) {
        return clip(handle).playLength();
    }

    @Implementation
    protected static int nativeGetPlayDuration(long handle) {
        return clip(handle).playLength();
    }

    @Implementation
    protected static int nativeGetIndex(long handle) {
        return clip(handle).indexInParent();
    }

    @Implementation
    protected static int nativeGetPlaylistPosition(long handle) {
        return clip(handle).playlistPosition();
    }

    @Implementation
    protected static void nativeSetPlaylistPosition(long handle, int position, boolean normalizeAtPlaylistEnd) {
        clip(handle).position = position;
    }

    @Implementation
    protected static double nativeGetSpeed(long handle) {
        return clip(handle).speed;
    }

    @Implementation
    protected static void nativeSetSpeed(long handle, double speed, boolean isGraduate) {
        GlueNode clip = clip(handle);
        // the callers pass their update flag here: a speed set with the range just handed (not pushed)
        // is the speed that range plays at; a pushed one plays the clip's source range faster
        if (!isGraduate && clip.out >= 0) {
            clip.in = (int) Math.round(clip.in * speed / clip.speed);
            clip.out = (int) Math.round(clip.out * speed / clip.speed);
        }
        clip.speed = speed;
    }

    @Implementation
    protected static long nativeCreateFilter(long handle, String effectId) {
        return addFilter(clip(handle), effectId);
    }

    @Implementation
    protected static long nativeAddfilter(long handle, long filter) {
        GlueNode node = GlueNode.of(filter);
        if (node != null && !clip(handle).filters.contains(node)) {
            clip(handle).filters.add(node);
        }
        return filter;
    }

    @Implementation
    protected static long nativeFindFilter(long handle, String name) {
        return findFilter(clip(handle), name);
    }

    @Implementation
    protected static long nativeFindFilterById(long handle, int id) {
        GlueNode filter = clip(handle).find(id);
        return filter == null ? 0 : filter.handle;
    }

    @Implementation
    protected static long nativeRemoveFilter(long handle, int id) {
        GlueNode clip = clip(handle);
        clip.filters.remove(clip.find(id));
        return 0;
    }

    @Implementation
    protected static void nativeUpdate(long handle) {
        GlueNode clip = clip(handle);
        if (clip != null && clip.engine != null) {
            clip.engine.runner.onUpdateCallBack(MainRunner.CallBackType.OnClipUpdate.ordinal(), Integer.parseInt(clip.id), 0);
            clip.engine.redraw();
        }
    }

    @Implementation
    protected static long nativeRemoveFilters(long handle) {
        clip(handle).filters.clear();
        return 0;
    }
}
