package com.qihoo.vue.configs;

/**
 * A transition placed between two neighbouring clips of the video track: the clips' indexes, its
 * kind, its length in frames and in ms, and the id of the engine clip that plays it (0 or less
 * while it has none).
 */
public class QhTransitionClip {
    public int id = -1;
    public int videoFirst;
    public int videoSecond;
    public QhTransition transitionType = QhTransition.qh_transtion_end;
    public int frame;
    public long dbTime;
}
