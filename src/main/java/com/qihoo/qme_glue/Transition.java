package com.qihoo.qme_glue;

/**
 * A transition between two clips; on the native side it is a filter placed across their overlap.
 */
public class Transition extends Filter {
    public Transition(long nativeTransition) {
        super(nativeTransition);
    }
}
