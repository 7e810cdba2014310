/*
 * Describes one highlighted hole in a guide overlay: the target view, an optional rect, padding, a
 * HollowShape and an enabled flag. Equality and hashing use only the view's identity, so two infos
 * for the same view count as the same hole.
 */
package com.peldavo.golemon.ui.view.curtain;

import android.graphics.Rect;
import android.view.View;

import lib.curtain.base.view.guide.core.hollow.HollowShape;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HollowInfo {

    public static final int DEFAULT_RADIUS = 30;
    /**
     * DIRECTION_A is 0x40000000 and DIRECTION_B is 0x80000000, each one of the two bits in
     * DIRECTION_MASK.
     */
    public static final int DIRECTION_A = 1 << 30;
    public static final int DIRECTION_B = 0x80000000;
    public static final int DIRECTION_MASK = 0xC0000000;

    public View view;
    public Rect rect;

    // Upper two bits hold the direction, the lower 30 bits the offset
    public int flags;
    public int padding;
    public boolean enabled = true;
    public HollowShape listener;


    public HollowInfo(View view) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        // Views are compared by reference, and any object that is not a HollowInfo gives false.
        return obj instanceof HollowInfo ? ((HollowInfo) obj).view == view : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(view);
    }

    public void setListener(HollowShape listener) {
        this.listener = listener;
    }

    public void setDirection(int offset, @direction int direction) {
        // Only the low 30 bits of offset survive. For example, setDirection(100, DIRECTION_A)
        // gives flags 0x40000064, and a later call replaces both parts.
        flags = (offset & ~DIRECTION_MASK) | (direction & DIRECTION_MASK);
    }

    // Returns the stored offset if it was set for the given direction, else 0
    public int getDirection(@direction int direction) {
        // With flags 0x40000064, getDirection(DIRECTION_A) returns 100 and
        // getDirection(DIRECTION_B) returns 0.
        if ((flags & DIRECTION_MASK) == direction) {
            return (flags & ~DIRECTION_MASK);
        } else {
            return 0x00000000;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface direction {

    }

    public boolean isEnabled() {
        return enabled;
    }
}
