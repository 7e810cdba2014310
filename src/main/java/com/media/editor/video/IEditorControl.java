package com.media.editor.video;

import com.media.editor.uiInterface.MediaData;
import com.qihoo.vue.configs.QhBeauty;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import java.util.List;

/**
 * Implemented by editor_context and by its facade EditorController.
 */
public interface IEditorControl {

    void clearAll();
    void sortClips(List<Integer> newPos);
    void sortClips(int index1, int index2);
    void addClip(MediaData clip);
    MediaData copyClip(int pos);
    MediaData cropClip(int pos, long src, long dest);
    boolean divideClip(int index, long date, Runnable refreshPlayer);
    MediaData removeClip(int pos);
    List<QhEffectFilter> getEffect(int pos);
    void addEffect(int pos, QhEffectFilter typeID);
    void clearEffect(int pos);
    void removeEffect(int pos, QhEffectFilter typeID);
    QhLayerAdjustWrapper getAdjustWrapper(int pos);
    void updateLayerAdjust(int pos, QhLayerAdjustWrapper adjustWrapper, boolean isApplyAll);
    QhLayerAdjustWrapper getLayerAdjustGlobal();
    void updateBeauty(int pos, QhBeauty beauty);
    void updateEffect(int pos, int index, QhEffectFilter typeID);
    void updateEffectCustom(int pos);
    void updateEffectBySplit(int leftIndex, int rightIndex);
    void updatePosAfterTransition(int leftPos, int rightPos);
    List<QhTransitionClip> getTransition();
    QhTransitionClip updateTransition(int position, QhTransition adapter, int time, boolean start, boolean fromUser);
    boolean updateTransitionBySort(int index, int toIndex);
    boolean delTransition(int position);
    boolean delClipDealTransition(int position,MediaData clip);
    void checkTransition(int pos);
    QhLut getLutGlobal();
    boolean isExistLutGlobal();
    boolean isExistLayerAdjustGlobal();
    void setLutGlobal(QhLut qhLut);
    void updateLut(int pos, QhLut qhLut, boolean isApplyAll);
    void setLayerAdjustGlobal(QhLayerAdjustWrapper adjustWrapperGlobal);
    List<MediaData> getClipList();
    void monitorUndoRedo(boolean enUndo, boolean enRedo);
    boolean isCanUndo();
    boolean isCanRedo();
    void undo();
    void redo();
    void compose();
    boolean cancelCompose2();
    void setOnComposeListener(OnComposeListener listener);
    void composeRelease();
    void notifyClipChanged();
    MediaData moveLeft(int pos);
    MediaData moveRight(int pos);
    boolean updateSpeed(int clip, double speed);
    double getSpeed(int index);
    void updateTransitionID(int id, boolean show);
    void updateTransitionNotifyAll();
    void updateClipVolume(int index);
    void updateClipInflexion(int index, float inflexionRate, int inflexionFlag);
    void updateClipVolumeInfo(MediaData clip);
}
