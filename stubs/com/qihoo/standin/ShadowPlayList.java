package com.qihoo.standin;

import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.PlayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libqme_glue's playlist behind com.qihoo.qme_glue.PlayList: a GlueNode holding its
 * clips in order (a created clip is appended). Inserting or removing a clip tells the runner
 * (onNotifyAddClip/RemoveClip); update() answers with OnPlaylistUpdate for the playlist's id.
 */
@Implements(PlayList.class)
public class ShadowPlayList {

    private static GlueNode list(long handle) {
        return GlueNode.of(handle);
    }

    @Implementation
    protected static String nativeGetId(long handle) {
        GlueNode list = list(handle);
        return list == null ? "" : list.id;
    }

    @Implementation
    protected static long nativeCreateVideo(long handle) {
        return newClip(handle, 0);
    }

    @Implementation
    protected static long nativeCreateAudio(long handle) {
        return newClip(handle, 1);
    }

    /** A transition between two clips: its own node of the playlist, not one of its clips. */
    @Implementation
    protected static long nativeCreateTransition(long handle, int type) {
        GlueNode transition = new GlueNode(2);
        transition.parent = list(handle);
        return transition.handle;
    }

    /** A new clip belongs to its playlist at once, at the end. */
    private static long newClip(long handle, int type) {
        GlueNode list = list(handle);
        GlueNode clip = new GlueNode(type);
        clip.engine = list.engine;
        clip.parent = list;
        list.children.add(clip);
        return clip.handle;
    }

    /** Moves the clip to position (-1 or past the end: last) and tells the runner. */
    @Implementation
    protected static void nativeInsertClip(long handle, long clipHandle, int position) {
        GlueNode list = list(handle);
        GlueNode clip = GlueNode.of(clipHandle);
        list.children.remove(clip);
        int index = position < 0 || position > list.children.size() ? list.children.size() : position;
        clip.parent = list;
        list.children.add(index, clip);
        if (list.engine != null) {
            list.engine.runner.onNotifyAddClip(Integer.parseInt(clip.id));
        }
    }

    @Implementation
    protected static void nativeRemoveClip(long handle, int clipId) {
        GlueNode list = list(handle);
        GlueNode clip = list.find(clipId);
        if (clip != null) {
            list.children.remove(clip);
            if (list.engine != null) {
                list.engine.runner.onNotifyRemoveClip(Integer.parseInt(clip.id));
            }
        }
    }

    @Implementation
    protected static void nativeUpdate(long handle) {
        GlueNode list = list(handle);
        if (list != null && list.engine != null) {
            list.engine.runner.onUpdateCallBack(MainRunner.CallBackType.OnPlaylistUpdate.ordinal(), Integer.parseInt(list.id), 0);
            list.engine.redraw();
        }
    }

    @Implementation
    protected static void nativeRemoveAllClips(long handle) {
        list(handle).children.clear();
    }

    @Implementation
    protected static long nativeGetClip(long handle, int clipId) {
        GlueNode clip = list(handle).find(clipId);
        return clip == null ? 0 : clip.handle;
    }

    @Implementation
    protected static long nativeGetClipCount(long handle) {
        return list(handle).children.size();
    }

    /** In ms: its caller (the export's stickers) holds it against times in ms. */
    @Implementation
    protected static long nativeGetDuration(long handle) {
        return GlueNode.ms(list(handle).playLength());
    }

    @Implementation
    protected static long nativeCopyClip(long handle, int clipId) {
        GlueNode clip = list(handle).find(clipId);
        return clip == null ? 0 : clip.copy().handle;
    }

    @Implementation
    protected static long nativeSplitClip(long handle, int clipId, int position) {
        GlueNode list = list(handle);
        GlueNode clip = list.find(clipId);
        if (clip == null) {
            return 0;
        }
        GlueNode second = clip.copy();
        int cut = clip.in + position;
        second.in = cut;
        clip.out = cut - 1;
        second.parent = list;
        list.children.add(clip.indexInParent() + 1, second);
        return second.handle;
    }

    @Implementation
    protected static long nativeClipMoveTo(long handle, int clipId, int to) {
        GlueNode list = list(handle);
        GlueNode clip = list.find(clipId);
        if (clip != null) {
            list.children.remove(clip);
            list.children.add(Math.max(0, Math.min(to, list.children.size())), clip);
        }
        return 0;
    }

    @Implementation
    protected static int nativeGetBgColor(long handle) {
        return list(handle).bgColor;
    }

    @Implementation
    protected static void nativeSetBgColor(long handle, int color, boolean update) {
        list(handle).bgColor = color;
    }

    @Implementation
    protected static void nativeSetZOrder(long handle, int order) {
        list(handle).zOrder = order;
    }

    @Implementation
    protected static long nativeCreateFilter(long handle, String name) {
        return ShadowClip.addFilter(list(handle), name);
    }

    @Implementation
    protected static long nativeAddfilter(long handle, long filter) {
        list(handle).filters.add(GlueNode.of(filter));
        return filter;
    }

    @Implementation
    protected static long nativeFindFilter(long handle, String name) {
        return ShadowClip.findFilter(list(handle), name);
    }

    @Implementation
    protected static long nativeFindFilterById(long handle, int id) {
        GlueNode filter = list(handle).find(id);
        return filter == null ? 0 : filter.handle;
    }

    @Implementation
    protected static long nativeRemoveFilter(long handle, int id) {
        GlueNode list = list(handle);
        list.filters.remove(list.find(id));
        return 0;
    }
}
