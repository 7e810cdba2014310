// Stand-in for qmeengine's SWIG JNI class (libqmeengine is the native engine, not served). Instead
// of native memory it keeps Java objects under their "pointers": the engine's timeline is a tree of
// Node objects (clips, tracks, multitracks, filters, transitions, layers, media) with a property
// bag each; value structs (media_info, view, layout, rect, arrays) are field maps. Media files are
// read with MediaProbe. No picture is rendered.
package com.qihoo.qmeengine.core;

import com.qihoo.standin.MediaProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class qmeengineJNI {

    private static final AtomicLong nextPointer = new AtomicLong(0x1000);
    private static final AtomicLong nextId = new AtomicLong();
    private static final Map<Long, Object> heap = new ConcurrentHashMap<Long, Object>();

    static long put(Object value) {
        long pointer = nextPointer.incrementAndGet();
        heap.put(pointer, value);
        return pointer;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long pointer) {
        return (T) heap.get(pointer);
    }

    static void free(long pointer) {
        heap.remove(pointer);
    }

    static Node node(long pointer) {
        Object value = heap.get(pointer);
        return value instanceof Node ? (Node) value : null;
    }

    static Struct struct(long pointer) {
        Object value = heap.get(pointer);
        return value instanceof Struct ? (Struct) value : new Struct();
    }

    /** A value struct: named fields, 0 / "" when unset. */
    static final class Struct extends HashMap<String, Object> {
        int i(String name) {
            Object value = get(name);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        String s(String name) {
            Object value = get(name);
            return value == null ? "" : value.toString();
        }
    }

    /** One object of the engine's timeline. Times are frames. */
    static final class Node {
        static final int CLIP = 0;
        static final int TRACK = 1;
        static final int MULTITRACK = 2;
        static final int FILTER = 3;
        static final int TRANSITION = 4;
        static final int MEDIA = 5;
        static final int LAYER = 6;
        static final int COMPONENT = 7;

        final int kind;
        final long pointer;
        String id = String.valueOf(nextId.incrementAndGet());
        volatile String uri = "";
        int type;
        int in;
        int out = -1;
        int position;
        double speed = 1.0;
        boolean visible = true;
        Node parent;
        Node transition;
        final List<Node> children = new CopyOnWriteArrayList<Node>();
        final List<Node> layers = new CopyOnWriteArrayList<Node>();
        final Map<String, String> props = new ConcurrentHashMap<String, String>();
        MediaProbe probe;
        int status = media.status.pending;

        Node(int kind) {
            this.kind = kind;
            this.pointer = put(this);
        }

        boolean isContainer() {
            return kind == CLIP || kind == TRACK || kind == MULTITRACK || kind == COMPONENT;
        }

        /** Frames of the source: the media's duration at 25 fps, a still picture 75. */
        int sourceLength() {
            if (probe == null && uri.length() > 0) {
                probe = MediaProbe.of(uri);
            }
            if (probe != null && probe.durationMs > 0) {
                return (int) (probe.durationMs * 25L / 1000);
            }
            return 75;
        }

        int length() {
            if (kind == TRACK) {
                int total = 0;
                for (Node child : children) {
                    total += child.kind == TRANSITION ? -child.length() : child.length();
                }
                return Math.max(0, total);
            }
            if (kind == MULTITRACK || kind == COMPONENT) {
                int longest = 0;
                for (Node child : children) {
                    longest = Math.max(longest, child.position + child.length());
                }
                return longest;
            }
            if (kind == CLIP || kind == MEDIA) {
                int end = out >= 0 ? out + 1 : sourceLength();
                return (int) Math.max(0, (end - in) / Math.max(speed, 0.01));
            }
            return out >= 0 ? out - in + 1 : 0;
        }

        int index() {
            return parent == null ? -1 : parent.children.indexOf(this);
        }

        void add(Node child) {
            add(children.size(), child);
        }

        void add(int index, Node child) {
            if (child == null) {
                return;
            }
            if (child.parent != null) {
                child.parent.children.remove(child);
            }
            child.parent = this;
            children.add(Math.max(0, Math.min(index, children.size())), child);
        }

        void remove(int index) {
            if (index >= 0 && index < children.size()) {
                children.remove(index).parent = null;
            }
        }

        Node layer(int index) {
            while (layers.size() <= index) {
                Node layer = new Node(LAYER);
                layer.parent = this;
                layers.add(layer);
            }
            return layers.get(index);
        }

        Node find(String wantedId) {
            for (Node child : children) {
                if (child.id.equals(wantedId)) {
                    return child;
                }
                Node inner = child.find(wantedId);
                if (inner != null) {
                    return inner;
                }
            }
            return null;
        }

        /** Length of the transition right before (a) or after (b) this clip in its track. */
        int transitionDelta(boolean before) {
            int index = index();
            if (parent == null || index < 0) {
                return 0;
            }
            int neighbour = before ? index - 1 : index + 1;
            if (neighbour < 0 || neighbour >= parent.children.size()) {
                return 0;
            }
            Node next = parent.children.get(neighbour);
            return next.kind == TRANSITION ? next.length() : 0;
        }

        void load() {
            probe = MediaProbe.of(uri);
            status = probe.ok ? media.status.ready : media.status.error;
        }
    }

    /** The proxy of a node's own kind, so callers' instanceof and dyn_cast hold. */
    static element wrap(Node node) {
        if (node == null) {
            return null;
        }
        switch (node.kind) {
            case Node.CLIP:
                return new clip(node.pointer, true);
            case Node.TRACK:
                return new track(node.pointer, true);
            case Node.MULTITRACK:
                return new multitrack(node.pointer, true);
            case Node.FILTER:
                return new filter(node.pointer, true);
            case Node.TRANSITION:
                return new transition(node.pointer, true);
            case Node.MEDIA:
                return new media(node.pointer, true);
            case Node.LAYER:
                return new layer(node.pointer, true);
            default:
                return new component(node.pointer, true);
        }
    }

    static long cast(long pointer, int kind) {
        Node node = node(pointer);
        return node != null && node.kind == kind ? pointer : 0;
    }

    // ---- media ----

    public static long media_SWIGSmartPtrUpcast(long pointer) {
        return pointer;
    }

    public static long media_dyn_cast(long pointer, element source) {
        return cast(pointer, Node.MEDIA);
    }

    public static void delete_media(long pointer) {
        // shared with the element proxy; the node stays while the timeline holds it
    }

    public static boolean media_query(String path, long infoPointer, media_info info) {
        MediaProbe probe = MediaProbe.of(path);
        fill(struct(infoPointer), probe);
        return probe.ok;
    }

    private static void fill(Struct info, MediaProbe probe) {
        info.put("valid", probe.ok ? 1 : 0);
        info.put("type", probe.type);
        info.put("width", probe.width);
        info.put("height", probe.height);
        info.put("rotate", probe.rotation);
        info.put("duration", probe.durationMs);
        info.put("bit_rate", probe.bitRate);
        info.put("channels", probe.channels);
        info.put("streams", probe.streams);
        info.put("fps", probe.fps > 0 ? probe.fps : 25);
        info.put("frames", probe.durationMs > 0 ? probe.durationMs * 25 / 1000 : 0);
        info.put("progressive", 1);
    }

    public static boolean media_error(long pointer, media self) {
        return node(pointer).status == media.status.error;
    }

    public static String media_filename(long pointer, media self) {
        return node(pointer).uri;
    }

    public static long media_info(long pointer, media self) {
        Node node = node(pointer);
        Struct info = new Struct();
        fill(info, node.probe != null ? node.probe : MediaProbe.of(node.uri));
        return put(info);
    }

    public static int media_image(long pointer, media self, int index, long imagePointer, image_argb image) {
        Node node = node(pointer);
        if (node.probe == null || node.probe.width <= 0) {
            return -1;
        }
        Struct pixels = struct(imagePointer);
        pixels.put("width", node.probe.width);
        pixels.put("height", node.probe.height);
        pixels.put("data", new byte[node.probe.width * node.probe.height * 4]);
        return 0;
    }

    public static long media_thumbnail(long pointer, media self, int index) {
        Struct image = new Struct();
        long imagePointer = put(image);
        return media_image(pointer, self, index, imagePointer, null) == 0 ? imagePointer : 0;
    }

    public static boolean media_is_audio(long pointer, media self) {
        Node node = node(pointer);
        return node.probe != null && node.probe.type == media_info.kAudio;
    }

    public static boolean media_is_image(long pointer, media self) {
        Node node = node(pointer);
        return node.probe != null && node.probe.type == media_info.kPicture;
    }

    public static boolean media_is_video(long pointer, media self) {
        Node node = node(pointer);
        return node.probe != null && node.probe.type == media_info.kVideo;
    }

    public static boolean media_load__SWIG_0(long pointer, media self, String filename) {
        node(pointer).uri = filename == null ? "" : filename;
        return media_load__SWIG_1(pointer, self);
    }

    public static boolean media_load__SWIG_1(long pointer, media self) {
        Node node = node(pointer);
        node.load();
        return node.status == media.status.ready;
    }

    public static boolean media_loading(long pointer, media self) {
        return node(pointer).status == media.status.loading;
    }

    public static boolean media_pending(long pointer, media self) {
        return node(pointer).status == media.status.pending;
    }

    public static boolean media_ready(long pointer, media self) {
        return node(pointer).status == media.status.ready;
    }

    public static void media_set_filename(long pointer, media self, String filename) {
        node(pointer).uri = filename == null ? "" : filename;
    }

    // ---- media_info and its track structs ----

    public static long new_media_info() {
        return put(new Struct());
    }

    public static void delete_media_info(long pointer) {
        free(pointer);
    }

    public static void media_info_clear(long pointer, media_info self) {
        struct(pointer).clear();
    }

    public static boolean media_info_valid(long pointer, media_info self) {
        return struct(pointer).i("valid") == 1;
    }

    public static int media_info_type_get(long pointer, media_info self) {
        Struct info = struct(pointer);
        return info.containsKey("type") ? info.i("type") : media_info.kUnknown;
    }

    public static int media_info_width_get(long pointer, media_info self) {
        return struct(pointer).i("width");
    }

    public static int media_info_height_get(long pointer, media_info self) {
        return struct(pointer).i("height");
    }

    public static int media_info_rotate_get(long pointer, media_info self) {
        return struct(pointer).i("rotate");
    }

    public static int media_info_duration_get(long pointer, media_info self) {
        return struct(pointer).i("duration");
    }

    public static int media_info_bit_rate_get(long pointer, media_info self) {
        return struct(pointer).i("bit_rate");
    }

    public static int media_info_channels_get(long pointer, media_info self) {
        return struct(pointer).i("channels");
    }

    public static int media_info_streams_get(long pointer, media_info self) {
        return struct(pointer).i("streams");
    }

    public static int media_info_frames_get(long pointer, media_info self) {
        return struct(pointer).i("frames");
    }

    public static int media_info_progressive_get(long pointer, media_info self) {
        return struct(pointer).i("progressive");
    }

    public static double media_info_fps_get(long pointer, media_info self) {
        return struct(pointer).i("fps");
    }

    public static int media_info_dar_numerator_get(long pointer, media_info self) {
        return struct(pointer).i("width");
    }

    public static int media_info_den_numerator_get(long pointer, media_info self) {
        return struct(pointer).i("height");
    }

    /** The info's video (or audio) tracks: one for a file that has that kind of stream. */
    private static long tracks(long pointer, boolean video) {
        Struct info = struct(pointer);
        List<Long> tracks = new ArrayList<Long>();
        int type = info.i("type");
        boolean has = info.containsKey("type") && (video ? type == media_info.kVideo || type == media_info.kPicture
                : type == media_info.kAudio || (type == media_info.kVideo && info.i("streams") > 1));
        if (has) {
            Struct track = new Struct();
            track.put("width", info.i("width"));
            track.put("height", info.i("height"));
            track.put("direction", info.i("rotate"));
            track.put("length", info.i("frames"));
            tracks.add(put(track));
        }
        return put(tracks);
    }

    public static long media_info_video_tracks(long pointer, media_info self) {
        return tracks(pointer, true);
    }

    public static long media_info_audio_tracks(long pointer, media_info self) {
        return tracks(pointer, false);
    }

    public static long new_media_info_audio_track() {
        return put(new Struct());
    }

    public static long new_media_info_video_track() {
        return put(new Struct());
    }

    public static void delete_media_info_audio_track(long pointer) {
        free(pointer);
    }

    public static void delete_media_info_video_track(long pointer) {
        free(pointer);
    }

    public static String media_info_audio_track_desc_get(long pointer, media_info.audio_track self) {
        return struct(pointer).s("desc");
    }

    public static void media_info_audio_track_desc_set(long pointer, media_info.audio_track self, String value) {
        struct(pointer).put("desc", value);
    }

    public static int media_info_audio_track_format_get(long pointer, media_info.audio_track self) {
        return struct(pointer).i("format");
    }

    public static void media_info_audio_track_format_set(long pointer, media_info.audio_track self, int value) {
        struct(pointer).put("format", value);
    }

    public static int media_info_audio_track_length_get(long pointer, media_info.audio_track self) {
        return struct(pointer).i("length");
    }

    public static void media_info_audio_track_length_set(long pointer, media_info.audio_track self, int value) {
        struct(pointer).put("length", value);
    }

    public static String media_info_video_track_desc_get(long pointer, media_info.video_track self) {
        return struct(pointer).s("desc");
    }

    public static void media_info_video_track_desc_set(long pointer, media_info.video_track self, String value) {
        struct(pointer).put("desc", value);
    }

    public static int media_info_video_track_direction_get(long pointer, media_info.video_track self) {
        return struct(pointer).i("direction");
    }

    public static void media_info_video_track_direction_set(long pointer, media_info.video_track self, int value) {
        struct(pointer).put("direction", value);
    }

    public static int media_info_video_track_format_get(long pointer, media_info.video_track self) {
        return struct(pointer).i("format");
    }

    public static void media_info_video_track_format_set(long pointer, media_info.video_track self, int value) {
        struct(pointer).put("format", value);
    }

    public static int media_info_video_track_height_get(long pointer, media_info.video_track self) {
        return struct(pointer).i("height");
    }

    public static void media_info_video_track_height_set(long pointer, media_info.video_track self, int value) {
        struct(pointer).put("height", value);
    }

    public static int media_info_video_track_length_get(long pointer, media_info.video_track self) {
        return struct(pointer).i("length");
    }

    public static void media_info_video_track_length_set(long pointer, media_info.video_track self, int value) {
        struct(pointer).put("length", value);
    }

    public static int media_info_video_track_width_get(long pointer, media_info.video_track self) {
        return struct(pointer).i("width");
    }

    public static void media_info_video_track_width_set(long pointer, media_info.video_track self, int value) {
        struct(pointer).put("width", value);
    }

    // ---- multitrack ----

    public static long multitrack_SWIGSmartPtrUpcast(long pointer) {
        return pointer;
    }

    public static long multitrack_dyn_cast(long pointer, element source) {
        return cast(pointer, Node.MULTITRACK);
    }

    public static void delete_multitrack(long pointer) {
        // shared with the element proxy
    }

    public static boolean multitrack_alive(long pointer, multitrack self) {
        return node(pointer).props.containsKey("alive");
    }

    public static void multitrack_live(long pointer, multitrack self) {
        node(pointer).props.put("alive", "1");
    }

    public static void multitrack_die(long pointer, multitrack self) {
        node(pointer).props.remove("alive");
    }

    public static void multitrack_lock(long pointer, multitrack self) {
    }

    public static void multitrack_unlock(long pointer, multitrack self) {
    }

    public static long multitrack_layers(long pointer, multitrack self) {
        return pointer;
    }

    // ---- layer_container: the layers of an element (the container's pointer is the element's) ----

    public static long new_layer_container(long ownerPointer, element owner) {
        return ownerPointer;
    }

    public static void delete_layer_container(long pointer) {
    }

    public static long layer_container_at(long pointer, layer_container self, int index) {
        Node owner = node(pointer);
        return owner == null || index < 0 ? 0 : owner.layer(index).pointer;
    }

    public static void layer_container_clear(long pointer, layer_container self) {
        node(pointer).layers.clear();
    }

    public static int layer_container_count(long pointer, layer_container self) {
        return node(pointer).layers.size();
    }

    public static boolean layer_container_empty(long pointer, layer_container self) {
        return node(pointer).layers.isEmpty();
    }

    public static long layer_container_parent(long pointer, layer_container self) {
        return pointer;
    }

    public static void layer_container_remove(long pointer, layer_container self, int index) {
        Node owner = node(pointer);
        if (index >= 0 && index < owner.layers.size()) {
            owner.layers.remove(index);
        }
    }

    public static void layer_container_set_visible(long pointer, layer_container self, boolean visible) {
        node(pointer).visible = visible;
    }

    public static boolean layer_container_visible(long pointer, layer_container self) {
        return node(pointer).visible;
    }

    // ---- layer_array: a list of layer pointers ----

    private static List<Long> list(long pointer) {
        return get(pointer);
    }

    public static long new_layer_array__SWIG_0() {
        return put(new ArrayList<Long>());
    }

    public static long new_layer_array__SWIG_1(long count) {
        List<Long> layers = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            layers.add(new Node(Node.LAYER).pointer);
        }
        return put(layers);
    }

    public static void delete_layer_array(long pointer) {
        free(pointer);
    }

    public static void layer_array_add(long pointer, layer_array self, long layerPointer, layer item) {
        list(pointer).add(layerPointer);
    }

    public static void layer_array_set(long pointer, layer_array self, int index, long layerPointer, layer item) {
        list(pointer).set(index, layerPointer);
    }

    public static long layer_array_get(long pointer, layer_array self, int index) {
        List<Long> layers = list(pointer);
        return index >= 0 && index < layers.size() ? layers.get(index) : 0;
    }

    public static long layer_array_size(long pointer, layer_array self) {
        return list(pointer).size();
    }

    public static long layer_array_capacity(long pointer, layer_array self) {
        return list(pointer).size();
    }

    public static boolean layer_array_isEmpty(long pointer, layer_array self) {
        return list(pointer).isEmpty();
    }

    public static void layer_array_clear(long pointer, layer_array self) {
        list(pointer).clear();
    }

    public static void layer_array_reserve(long pointer, layer_array self, long count) {
    }

    // ---- layout ----

    public static long new_layout() {
        return put(new Struct());
    }

    public static void delete_layout(long pointer) {
        free(pointer);
    }

    /** Counts the passes; there is no window system to arrange. */
    public static void layout_do_layout(long pointer, layout self) {
        Struct layout = struct(pointer);
        layout.put("passes", layout.i("passes") + 1);
    }

    // ---- view: a rectangle with title and aspect, shown by no window system here ----

    public static long new_view() {
        return put(new Struct());
    }

    public static void delete_view(long pointer) {
        free(pointer);
    }

    public static int view_x(long pointer, view self) {
        return struct(pointer).i("x");
    }

    public static int view_y(long pointer, view self) {
        return struct(pointer).i("y");
    }

    public static int view_z(long pointer, view self) {
        return struct(pointer).i("z");
    }

    public static int view_width(long pointer, view self) {
        return struct(pointer).i("width");
    }

    public static int view_height(long pointer, view self) {
        return struct(pointer).i("height");
    }

    public static int view_depth(long pointer, view self) {
        return 32;
    }

    public static void view_set_rect__SWIG_0(long pointer, view self, int x, int y, int width, int height) {
        Struct view = struct(pointer);
        view.put("x", x);
        view.put("y", y);
        view.put("width", width);
        view.put("height", height);
    }

    public static void view_set_rect__SWIG_1(long pointer, view self, long rectPointer, rect r) {
        Struct area = struct(rectPointer);
        view_set_rect__SWIG_0(pointer, self, area.i("x"), area.i("y"), area.i("width"), area.i("height"));
    }

    public static long view_rect(long pointer, view self) {
        Struct view = struct(pointer);
        Struct area = new Struct();
        area.put("x", view.i("x"));
        area.put("y", view.i("y"));
        area.put("width", view.i("width"));
        area.put("height", view.i("height"));
        return put(area);
    }

    public static long view_device_size(long pointer, view self) {
        Struct view = struct(pointer);
        return dimension.make(view.i("width"), view.i("height"));
    }

    public static long view_display_aspect(long pointer, view self) {
        Struct view = struct(pointer);
        return dimension.make(view.i("aspect_w"), view.i("aspect_h"));
    }

    public static void view_set_display_aspect(long pointer, view self, int width, int height) {
        struct(pointer).put("aspect_w", width);
        struct(pointer).put("aspect_h", height);
    }

    public static boolean view_rescale_enabled(long pointer, view self) {
        return struct(pointer).i("rescale") == 1;
    }

    public static void view_set_rescale_enabled(long pointer, view self, boolean enabled) {
        struct(pointer).put("rescale", enabled ? 1 : 0);
    }

    public static String view_title(long pointer, view self) {
        return struct(pointer).s("title");
    }

    public static void view_set_title(long pointer, view self, String title) {
        struct(pointer).put("title", title);
    }

    public static long view_engine(long pointer, view self) {
        Object engine = struct(pointer).get("engine");
        return engine instanceof Long ? (Long) engine : 0;
    }

    public static void view_layout(long pointer, view self, long layoutPointer, layout l) {
        layout_do_layout(layoutPointer, l);
    }

    public static void view_message_loop(long pointer, view self) {
    }
}
