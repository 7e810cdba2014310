// Stand-in for the qmeengine SWIG proxy "animation_anchor" (libqmeengine is not served): one key
// of an animated property: frame, interpolation mark ("" linear, "~" smooth, "|" hold) and value.
package com.qihoo.qmeengine.core;

public class animation_anchor {
    final int frame;
    final String interpolation;
    final String value;

    public animation_anchor(int frame, String interpolation, String value) {
        this.frame = frame;
        this.interpolation = interpolation == null ? "" : interpolation;
        this.value = value == null ? "" : value;
    }
}
