package app.editor.common.recommend.floatcontrol;

/**
 * A listener waiting to be handed to the floating video control when the vertical comment pager
 * opens (VerticalVpCommentFragment.pendingListener).
 */
public interface FloatVideoListener {
}
