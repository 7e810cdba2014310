/*
 * Gives the rest of the app one shared entry point for timeline edits (clips, effects, LUTs, layer
 * adjustments, transitions, speed, undo/redo and composing) and forwards each call to the
 * IEditorControl taken from editor_context. Many methods only delegate. Others, after delegating,
 * walk mEditListener to tell the UI what changed, reset the player's right time to the current
 * duration through PlayerLayoutControler, or post the clip count on the default EventBus. undo()
 * and redo() set mReUndoType for the length of the delegated call and the listener callbacks, and
 * set it back to nothing afterwards.
 */
package com.media.editor.video;

import app.editor.ui.MediaEditListener;

import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.fragment.Fragment_SelectRes;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.qihoo.vue.configs.QhBeauty;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditorController implements IEditorControl {

    /**
     * Shared by getInstance() and getSimpleInstance(), and created by whichever of them runs
     * first.
     */
    public static EditorController instance;
    public static EditorController instanceB;

    /**
     * Bound once, when the controller is constructed; every delegated call in this class goes to
     * this object.
     */
    public IEditorControl editorInternal = editor_context.getInstance();
    /**
     * Names the history operation that is running right now; nothing means no undo or redo is in
     * progress.
     */
    public enum ReUndoType {
        undo,
        redo,
        nothing
    }
    /**
     * Listeners are called in the order they were registered, and each loop indexes the list
     * directly.
     */
    public List<MediaEditListener> mEditListener = new ArrayList<>();
    public ReUndoType mReUndoType =  ReUndoType.nothing;

    /**
     * No duplicate check, so a listener added twice receives every callback twice.
     */
    public void AddEditListener(MediaEditListener listener){
        mEditListener.add(listener);
    }

    /**
     * Matches by identity (==), not equals(), and removes only the first match. A listener that
     * was never added leaves the list unchanged, and one added twice needs two calls.
     */
    public void RemoveEditListener(MediaEditListener listener){
        for (int i=0;i<mEditListener.size();i++){
            if (mEditListener.get(i) == listener){
                mEditListener.remove(i);
                break;
            }
        }
    }

    public static EditorController getInstance() {
        if (instance == null) {
            instance = new EditorController();
        }
        return instance;
    }

    /**
     * Reads and fills the same field as getInstance(), so both accessors return the same object.
     */
    public static EditorController getSimpleInstance() {
        if (instance == null) {
            instance = new EditorController();
        }
        return instance;
    }

    @Override
    public void clearAll() {
        // The shared video settings, the frame-slide cache and the resource selection are reset
        // before the editor core is cleared.
        VideoSettingController.getInstance().reset();
        Fragment_FrameSlide.clearCache();
        Fragment_SelectRes.clearResMap();
        Fragment_SelectRes.setSelectedRes(null);
        editorInternal.clearAll();
    }

    @Override
    public void sortClips(List<Integer> newPos) {
        editorInternal.sortClips(newPos);
    }

    @Override
    public void sortClips(int index1, int index2) {
        editorInternal.sortClips(index1,index2);
    }

    public void updateToMlt() {
        // Calls the core redo directly, without setting mReUndoType or notifying listeners as
        // redo() does.
        editorInternal.redo();
    }

    @Override
    public void addClip(MediaData clip) {
        editorInternal.addClip(clip);
        // Posts the new clip count once the clip has been added.
        sendMegVideoNum();
    }

    @Override
    public MediaData copyClip(int pos) {
        // Goes through the singleton rather than this object. If a transition exists at pos+1 (pos
        // 2 removes the one at 3), listeners get onRefresh2 and the right time is reset before the
        // copy is made.
        getInstance().delTransition(pos+1);
        MediaData clip = editorInternal.copyClip(pos);
        // onStateChanged is sent only when the copy succeeded, but the clip count is posted either
        // way.
        if (clip != null && mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onStateChanged(pos);
            }
        }
        sendMegVideoNum();
        return clip;
    }

    @Override
    public MediaData cropClip(int pos, long src, long dest) {
        return editorInternal.cropClip(pos, src, dest);
    }

    @Override
    public boolean divideClip(final int index, final long date, final Runnable refreshPlayer) {
        // Always returns true. The listener calls, the count event and refreshPlayer run only when
        // the core invokes this Runnable, not as part of this method's own steps.
        editorInternal.divideClip(index, date, new Runnable() {
            @Override
            public void run() {

                for (int i=0;i<mEditListener.size();i++){
                    mEditListener.get(i).onTimeChanged(index, date);
                }

                sendMegVideoNum();

                if (refreshPlayer != null)
                    refreshPlayer.run();
            }
        });
        return true;
    }

    @Override
    public MediaData removeClip(int pos) {
        MediaData clip = editorInternal.removeClip(pos);
        // Listeners receive the removed clip together with its old position, and only when
        // something was actually removed.
        if (clip != null && mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onMediaChanged(pos,clip);
            }
        }
        sendMegVideoNum();
        return clip;
    }

    @Override
    public List<QhEffectFilter> getEffect(int pos) {
        return editorInternal.getEffect(pos);
    }

    @Override
    public void addEffect(int pos, QhEffectFilter typeID) {

        editorInternal.addEffect(pos, typeID);
    }

    @Override
    public void clearEffect(int pos) {
        editorInternal.clearEffect(pos);
    }

    @Override
    public void removeEffect(int pos, QhEffectFilter typeID) {
        editorInternal.removeEffect(pos, typeID);
    }

    @Override
    public QhLayerAdjustWrapper getAdjustWrapper(int pos) {
        return editorInternal.getAdjustWrapper(pos);
    }

    @Override
    public void updateLayerAdjust(int pos, QhLayerAdjustWrapper adjustWrapper, boolean isApplyAll) {
        editorInternal.updateLayerAdjust(pos,adjustWrapper,isApplyAll);
    }

    @Override
    public QhLayerAdjustWrapper getLayerAdjustGlobal() {
        return editorInternal.getLayerAdjustGlobal();
    }

    @Override
    public void updateBeauty(int pos, QhBeauty beauty) {
        editorInternal.updateBeauty(pos, beauty);
    }

    @Override
    public void updateEffect(int pos, int index, QhEffectFilter typeID) {
        editorInternal.updateEffect(pos, index, typeID);
    }

    @Override
    public void updateEffectCustom(int pos) {
        editorInternal.updateEffectCustom(pos);
    }

    @Override
    public void updateEffectBySplit(int leftIndex, int rightIndex) {
        editorInternal.updateEffectBySplit(leftIndex,rightIndex);
    }

    @Override
    public void updatePosAfterTransition(int leftPos, int rightPos) {
        editorInternal.updatePosAfterTransition(leftPos, rightPos);
    }

    @Override
    public List<QhTransitionClip> getTransition() {
        return editorInternal.getTransition();
    }

    @Override
    public QhTransitionClip updateTransition(int position, QhTransition adapter, int time, boolean start, boolean fromUser) {
       QhTransitionClip clip = editorInternal.updateTransition(position, adapter, time, start, fromUser);
        // The right time is reset even when the core returns null; only the onReset broadcast
        // depends on a non-null result.
        PlayerLayoutControler.getInstance().setRightTime((int)PlayerLayoutControler.getInstance().getDuration());
        if (mEditListener != null && clip != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onReset();
            }
        }
        return clip;
    }

    @Override
    public boolean updateTransitionBySort(int index, int toIndex) {
        // Listeners are told with onRefresh2 and the right time is reset only when the core
        // reports that the reorder happened; otherwise nothing is notified.
        if (editorInternal.updateTransitionBySort(index, toIndex)){
            if (mEditListener != null){
                for (int i=0;i<mEditListener.size();i++){
                    mEditListener.get(i).onRefresh2();
                }
            }
            PlayerLayoutControler.getInstance().setRightTime((int)PlayerLayoutControler.getInstance().getDuration());
            return true;
        }
        return false;
    }

    @Override
    public boolean delTransition(int position) {
        // Same pattern as the reorder above: notification and the right-time update happen only
        // after a successful delete.
        if (editorInternal.delTransition(position)){
            if (mEditListener != null){
                for (int i=0;i<mEditListener.size();i++){
                    mEditListener.get(i).onRefresh2();
                }
            }
            PlayerLayoutControler.getInstance().setRightTime((int)PlayerLayoutControler.getInstance().getDuration());
            return true;
        }
        return false;
    }

    @Override
    public boolean delClipDealTransition(int position,MediaData clip){
        // Same success-gated onRefresh2 and right-time update as the other transition edits.
        if (editorInternal.delClipDealTransition(position,clip)){
            if (mEditListener != null){
                for (int i=0;i<mEditListener.size();i++){
                    mEditListener.get(i).onRefresh2();
                }
            }
            PlayerLayoutControler.getInstance().setRightTime((int)PlayerLayoutControler.getInstance().getDuration());
            return true;
        }
        return false;
    }

    @Override
    public void checkTransition(int pos) {
        // Drops the transitions around a clip that is shorter than their total length
        List<QhTransitionClip> mTransition = editorInternal.getTransition();
        // Sums dbTime over every transition whose videoFirst or videoSecond equals pos. For
        // example, transitions of 0.5 and 0.8 that both touch clip 3 give 1.3.
        double videoLen = 0.00;
        for (QhTransitionClip clip:mTransition){
            if (clip.videoFirst == pos || clip.videoSecond== pos)
                videoLen += clip.dbTime;
        }

        List<MediaData> clipList = editorInternal.getClipList();
        // When pos is out of range the sum is discarded and nothing is deleted.
        if (pos >= 0 && pos < clipList.size()){
            MediaData clip = clipList.get(pos) ;
            // With the sum 1.3 and a real duration of 1.0, the transitions at pos and pos+1 (3 and
            // 4) are deleted, and each successful delete notifies listeners on its own.
            if (clip.getRealDuration() < videoLen){
                delTransition(pos);
                delTransition(pos+1);
            }
        }
    }

    @Override
    public QhLut getLutGlobal() {
        return editorInternal.getLutGlobal();
    }

    @Override
    public boolean isExistLutGlobal() {
        return editorInternal.isExistLutGlobal();
    }

    @Override
    public boolean isExistLayerAdjustGlobal() {
        return editorInternal.isExistLayerAdjustGlobal();
    }

    @Override
    public void setLutGlobal(QhLut qhLut) {
        editorInternal.setLutGlobal(qhLut);
    }

    @Override
    public void updateLut(int pos, QhLut qhLut, boolean isApplyAll) {
        editorInternal.updateLut(pos, qhLut, isApplyAll);
    }

    @Override
    public void setLayerAdjustGlobal(QhLayerAdjustWrapper adjustWrapperGlobal) {
        editorInternal.setLayerAdjustGlobal(adjustWrapperGlobal);
    }


    @Override
    public List<MediaData> getClipList() {
        return editorInternal.getClipList();
    }

    @Override
    public void monitorUndoRedo(boolean enUndo, boolean enRedo) {
        editorInternal.monitorUndoRedo(enUndo, enRedo);
    }

    /**
     * The flag is passed unchanged to every listener's onEnabledChanged; undo(), redo() and
     * updateSpeed() all pass true.
     */
    public void notifyUndoRedo(boolean Redo){
        if (mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onEnabledChanged(Redo);
            }
        }
    }

    @Override
    public boolean isCanUndo() {
        return editorInternal.isCanUndo();
    }

    @Override
    public boolean isCanRedo() {
        return editorInternal.isCanRedo();
    }

    @Override
    public void undo() {
        // The flag stays undo through both the core call and the listener callbacks, so code
        // running in either can read it. If the core call throws, the reset line is skipped and
        // the flag stays undo.
        mReUndoType = ReUndoType.undo;
        editorInternal.undo();
        notifyUndoRedo(true);
        mReUndoType = ReUndoType.nothing;
    }

    @Override
    public void redo() {
        // Same bracketing as undo(), with the redo value.
        mReUndoType = ReUndoType.redo;
        editorInternal.redo();

        notifyUndoRedo(true);
        mReUndoType = ReUndoType.nothing;
    }

    @Override
    public void compose() {
        editorInternal.compose();
    }

    @Override
    public boolean cancelCompose2() {
        return editorInternal.cancelCompose2();
    }

    @Override
    public void setOnComposeListener(OnComposeListener listener) {
        editorInternal.setOnComposeListener(listener);
    }

    @Override
    public void composeRelease() {
        editorInternal.composeRelease();
    }

    @Override
    public void notifyClipChanged() {
        editorInternal.notifyClipChanged();
    }

    @Override
    public MediaData moveLeft(int pos) {
        // On success, listeners receive onTrackSelected with the original position.
        MediaData clip = editorInternal.moveLeft(pos);
        if (clip != null && mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onTrackSelected(pos);
            }
        }
        return clip;
    }

    @Override
    public MediaData moveRight(int pos) {
        // On success, listeners receive onModeChanged with the original position.
        MediaData clip = editorInternal.moveRight(pos);
        if (clip != null && mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onModeChanged(pos);
            }
        }
        return clip;
    }

    @Override
    public boolean updateSpeed(int clip, double speed) {
        boolean updated = editorInternal.updateSpeed(clip,speed);
        // onRefresh2 is sent only when the core accepted the new speed, but the undo/redo
        // broadcast runs even when it did not.
        if (updated && mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onRefresh2();
            }
        }
        notifyUndoRedo(true);
        return updated;
    }

    @Override
    public double getSpeed(int index) {
        return editorInternal.getSpeed(index);
    }

    @Override
    public void updateTransitionID(int id, boolean show) {
        editorInternal.updateTransitionID(id, show);
    }

    @Override
    public void updateTransitionNotifyAll() {
        // The right time is reset first, then listeners get onReset, and only then is the engine
        // reset through editor_context directly rather than through editorInternal.
        PlayerLayoutControler.getInstance().setRightTime((int)PlayerLayoutControler.getInstance().getDuration());
        if (mEditListener != null){
            for (int i=0;i<mEditListener.size();i++){
                mEditListener.get(i).onReset();
            }
        }
        editor_context.getInstance().resetEngine(true,null,false);
    }

    @Override
    public void updateClipVolume(final int index) {
        editorInternal.updateClipVolume(index);
    }

    @Override
    public void updateClipInflexion(int index, float inflexionRate, int inflexionFlag) {
        editorInternal.updateClipInflexion(index, inflexionRate, inflexionFlag);
    }

    @Override
    public void updateClipVolumeInfo(final MediaData clip) {
        editorInternal.updateClipVolumeInfo(clip);

    }

    /**
     * Posts the current number of clips as SpeedIndexEvent.index; three clips give index 3. Called
     * after addClip, copyClip and removeClip, and from the divideClip callback.
     */
    private void sendMegVideoNum() {
        int number = editorInternal.getClipList().size();
        EventbusEvents.SpeedIndexEvent event = new EventbusEvents.SpeedIndexEvent();
        event.index = number;
        EventBus.getDefault().post(event);
    }
}
