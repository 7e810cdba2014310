// Stand-in for the qmeengine SWIG proxy "element" (libqmeengine is the native engine, not served):
// the base of the engine's timeline objects. It holds the pointer of a qmeengineJNI.Node and
// answers from that node: identity, tree (parent, children, index), in/out, length and the
// property bag the engine's services read.
package com.qihoo.qmeengine.core;

public class element {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public element(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(element obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    qmeengineJNI.Node node() {
        qmeengineJNI.Node node = qmeengineJNI.node(swigCPtr);
        if (node == null) {
            throw new IllegalStateException("invalid element");
        }
        return node;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }

    public boolean valid() {
        return qmeengineJNI.node(swigCPtr) != null;
    }

    public String id() {
        return node().id;
    }

    public void set_id(String id) {
        node().id = id;
    }

    public String uri() {
        return node().uri;
    }

    public void set_uri(String uri) {
        qmeengineJNI.Node node = node();
        node.uri = uri == null ? "" : uri;
        node.probe = null;
    }

    public int index() {
        return node().index();
    }

    public element parent() {
        return qmeengineJNI.wrap(node().parent);
    }

    public int count() {
        return node().children.size();
    }

    public boolean empty() {
        return node().children.isEmpty();
    }

    public element at(int index) {
        qmeengineJNI.Node node = node();
        return index >= 0 && index < node.children.size() ? qmeengineJNI.wrap(node.children.get(index)) : null;
    }

    public void add(element child) {
        node().add(child.node());
    }

    public void remove(int index) {
        node().remove(index);
    }

    public void remove(element child) {
        qmeengineJNI.Node node = node();
        node.remove(node.children.indexOf(child.node()));
    }

    public void clear() {
        qmeengineJNI.Node node = node();
        for (qmeengineJNI.Node child : node.children) {
            child.parent = null;
        }
        node.children.clear();
    }

    public int length() {
        return node().length();
    }

    public int in() {
        return node().in;
    }

    public int out() {
        qmeengineJNI.Node node = node();
        return node.in + node.length() - 1;
    }

    public void set_in_and_out(int in, int out) {
        qmeengineJNI.Node node = node();
        node.in = Math.max(0, in);
        node.out = out;
    }

    public boolean is_clip() {
        return node().kind == qmeengineJNI.Node.CLIP;
    }

    public boolean is_track() {
        return node().kind == qmeengineJNI.Node.TRACK;
    }

    public boolean is_multitrack() {
        return node().kind == qmeengineJNI.Node.MULTITRACK;
    }

    public boolean is_filter() {
        return node().kind == qmeengineJNI.Node.FILTER;
    }

    public boolean is_transition() {
        return node().kind == qmeengineJNI.Node.TRANSITION;
    }

    public boolean is_component() {
        return node().isContainer();
    }

    public boolean is_leaf() {
        return !node().isContainer();
    }

    public void set(String name, String value) {
        node().props.put(name, value == null ? "" : value);
    }

    public void set_int(String name, int value) {
        set(name, String.valueOf(value));
    }

    public void set_double(String name, double value) {
        set(name, String.valueOf(value));
    }

    public void set_bool(String name, boolean value) {
        set(name, value ? "1" : "0");
    }

    public String get(String name) {
        String value = node().props.get(name);
        return value == null ? "" : value;
    }

    public int get_int(String name, int defaultValue) {
        try {
            return (int) Double.parseDouble(node().props.get(name));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public int get_int(String name) {
        return get_int(name, 0);
    }
}
