package com.media.editor.video;

import android.view.MotionEvent;

import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.view.SubtitleView;

/**
 * Touch gestures on the preview stickers of a SubtitleView: one finger moves the selected child
 * (or rotates / resizes it while a handle holds the gesture), two fingers scale and rotate it.
 * Results go to a GestureListener (stickers) or a GestureListenerPIP (picture-in-picture).
 */
public class GestureDetector {

    /** The handle of the selected child that started the gesture. */
    public enum ControlView {
        NONE,
        ROTATE,
        DELETE,
        EDIT,
        HORIZONTAL_REVERAL,
        VERTICAL_REVERAL,
        LEFT_RESIZE,
        TOP_RESIZE,
        RIGHT_RESIZE,
        BOTTOM_RESIZE
    }

    public interface GestureListener {
        void setRawXY(float rawX, float rawY);

        void onDown(float x, float y, long time);

        void onMoved(float dx, float dy, long time);

        /** distance: change of the distance between the two fingers (px). */
        void onScaled(boolean istrans, float x, float y, float distance, long time);

        /** degree: rotation since the previous call. */
        void onRotated(float degree, long time);

        void onUp(float x, float y, long time, float dx, float dy);

        void onXMirror();

        void onYMirror();

        void onCancel();

        void onEdit();

        void onAbsorbRotated();

        void onClip(float width, float height, float computeWidth, float computeHeight);
    }

    public interface GestureListenerPIP {
        void setRawXY(float rawX, float rawY);

        void onDown(float x, float y, long pointerId);

        void onDown(SubtitleView.BaseChildView view, float x, float y, long pointerId);

        void onCancel();

        void onScaled(float xRatio, float yRatio, float deltaScaledDistance, long pointerId);

        void onMoved(float dx, float dy, long pointerId);

        void onRotated(float deltaAngle, long pointerId, boolean fromHandle);

        void onClip(float left, float top, float right, float bottom);

        void onUp(float x, float y, long pointerId, float dx, float dy);

        /** Applies the crop handles' offsets (or resets them when clipMark is set). */
        void dealClipData(boolean clipMark, float left, float top, float right, float bottom);
    }

    public interface GestureDetectorListener {
        void onDelete(int index, ControlView control, MaterialTypeEnum type);
    }

    /** Rotations closer than this (degrees) to a multiple of 90 snap onto it. */
    public static final float ABSORB_DEGREE = 5f;

    private SubtitleView subtitleView;
    private SubtitleView.SubtitleViewTouchFull touchFull;
    private GestureListener listener;
    private GestureListenerPIP listenerPIP;
    private GestureDetectorListener detectorListener;
    private ControlView controlView = ControlView.NONE;
    private boolean rotateScaleMark;

    private float downX, downY, lastX, lastY, turnX, turnY;
    private float lastDistance, startAngle;
    private boolean multiTouch;

    public void setSubtitleView(SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    public void setSubtitleViewTouchFull(SubtitleView.SubtitleViewTouchFull touchFull) {
        this.touchFull = touchFull;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setGestureListenerPIP(GestureListenerPIP listenerPIP) {
        this.listenerPIP = listenerPIP;
    }

    public void setGestureDetectorListener(GestureDetectorListener detectorListener) {
        this.detectorListener = detectorListener;
    }

    public ControlView getControlView() {
        return controlView;
    }

    public void setControlView(ControlView controlView) {
        this.controlView = controlView == null ? ControlView.NONE : controlView;
    }

    /** Set while a rotate handle drives the gesture: one finger then rotates and scales. */
    public void set_rotate_scale_mark(boolean mark) {
        rotateScaleMark = mark;
    }

    /** Snaps the child's rotation onto the nearest multiple of 90 degrees when it is close. */
    public void adsorbToDegree(SubtitleView.BaseChildView view) {
        if (view == null) {
            return;
        }
        float degree = view.getRotation();
        float nearest = Math.round(degree / 90f) * 90f;
        if (degree != nearest && Math.abs(degree - nearest) < ABSORB_DEGREE) {
            view.setRotation(nearest);
            if (listener != null) {
                listener.onAbsorbRotated();
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event, SubtitleView.BaseChildView view,
                                SubtitleView.ControlActionView actionView) {
        if (listener == null) {
            return false;
        }
        long time = event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(event);
                listener.setRawXY(event.getRawX(), event.getRawY());
                listener.onDown(event.getX(), event.getY(), time);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startMulti(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() > 1) {
                    float distance = distance(event);
                    listener.onScaled(true, midX(event), midY(event), distance - lastDistance, time);
                    lastDistance = distance;
                    float angle = angle(event);
                    listener.onRotated(angle - startAngle, time);
                    startAngle = angle;
                } else if (controlView == ControlView.ROTATE || rotateScaleMark) {
                    float cx = view == null ? downX : view.getX() + view.getWidth() / 2f;
                    float cy = view == null ? downY : view.getY() + view.getHeight() / 2f;
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
                    // the finger and its mirror across the centre stand for the two fingers of a pinch
                    listener.onScaled(false, cx, cy, 2 * (after - before), time);
                    float a0 = (float) Math.toDegrees(Math.atan2(turnY - cy, turnX - cx));
                    float a1 = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
                    float rotation = view == null ? 0 : view.getRotation();
                    listener.onRotated(a1 - a0, time);
                    // a turn that the snap onto a multiple of 90 degrees took back counts on with the next move
                    if (view == null || view.getRotation() != rotation) {
                        turnX = event.getX();
                        turnY = event.getY();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (!multiTouch) {
                    listener.onMoved(event.getX() - lastX, event.getY() - lastY, time);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (controlView == ControlView.HORIZONTAL_REVERAL) {
                    listener.onXMirror();
                } else if (controlView == ControlView.VERTICAL_REVERAL) {
                    listener.onYMirror();
                } else if (controlView == ControlView.EDIT) {
                    listener.onEdit();
                } else if (controlView == ControlView.DELETE && detectorListener != null && view != null) {
                    detectorListener.onDelete(SubtitleView.BaseChildView.getStickerIdStatic(view), controlView, view.getType());
                }
                listener.onUp(event.getX(), event.getY(), time, event.getX() - downX, event.getY() - downY);
                finish();
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel();
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    public boolean onTouchEvent_PIP(MotionEvent event, SubtitleView.BaseChildView view) {
        if (listenerPIP == null) {
            return false;
        }
        long id = event.getPointerId(event.getActionIndex());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(event);
                listenerPIP.setRawXY(event.getRawX(), event.getRawY());
                if (view != null) {
                    listenerPIP.onDown(view, event.getX(), event.getY(), id);
                } else {
                    listenerPIP.onDown(event.getX(), event.getY(), id);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startMulti(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // the picture follows each move without an undo step; its UP records the gesture as one
                boolean recording = editor_context.getInstance().loading;
                EditorController.getInstance().monitorUndoRedo(false, true);
                if (multiTouch && event.getPointerCount() > 1) {
                    float distance = distance(event);
                    float ratio = lastDistance > 0 ? distance / lastDistance : 1f;
                    listenerPIP.onScaled(ratio, ratio, distance - lastDistance, id);
                    lastDistance = distance;
                    float angle = angle(event);
                    listenerPIP.onRotated(angle - startAngle, id, false);
                    startAngle = angle;
                } else if (controlView == ControlView.ROTATE || rotateScaleMark) {
                    // one finger on the turn handle turns the picture round its pivot (and, with the
                    // rotate/scale mark, scales it by the finger's distance from there)
                    float cx = view == null ? downX : view.getX() + view.getPivotX();
                    float cy = view == null ? downY : view.getY() + view.getPivotY();
                    if (rotateScaleMark) {
                        float before = (float) Math.hypot(lastX - cx, lastY - cy);
                        float after = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
                        listenerPIP.onScaled(after / before, after / before, after - before, id);
                    }
                    float a0 = (float) Math.toDegrees(Math.atan2(lastY - cy, lastX - cx));
                    float a1 = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
                    listenerPIP.onRotated(a1 - a0, id, false);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (isResize(controlView)) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    listenerPIP.onClip(controlView == ControlView.LEFT_RESIZE ? dx : 0,
                            controlView == ControlView.TOP_RESIZE ? dy : 0,
                            controlView == ControlView.RIGHT_RESIZE ? dx : 0,
                            controlView == ControlView.BOTTOM_RESIZE ? dy : 0);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (!multiTouch) {
                    listenerPIP.onMoved(event.getX() - lastX, event.getY() - lastY, id);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                EditorController.getInstance().monitorUndoRedo(recording, true);
                break;
            case MotionEvent.ACTION_UP:
                listenerPIP.onUp(event.getX(), event.getY(), id, event.getX() - downX, event.getY() - downY);
                finish();
                break;
            case MotionEvent.ACTION_CANCEL:
                listenerPIP.onCancel();
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    private static boolean isResize(ControlView control) {
        return control == ControlView.LEFT_RESIZE || control == ControlView.TOP_RESIZE
                || control == ControlView.RIGHT_RESIZE || control == ControlView.BOTTOM_RESIZE;
    }

    private void start(MotionEvent event) {
        downX = lastX = turnX = event.getX();
        downY = lastY = turnY = event.getY();
        multiTouch = false;
    }

    private void startMulti(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            multiTouch = true;
            lastDistance = distance(event);
            startAngle = angle(event);
        }
    }

    private void finish() {
        multiTouch = false;
        rotateScaleMark = false;
        controlView = ControlView.NONE;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    private static float midX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2f;
    }

    private static float midY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2f;
    }
}
