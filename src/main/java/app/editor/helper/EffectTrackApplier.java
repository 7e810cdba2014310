/*
 * Applies or withdraws the filters and picture-in-picture entries of a project-based effect filter
 * on one media item through a PipEffectEditor. All three methods walk the same two lists from
 * effectProjectBean: playList entries whose filterBean has a non-empty name, and non-null pipList
 * entries. The three-argument addEffectTracks removes those items and then calls refreshMedia.
 * removeEffectTracks adds or updates them and then calls refreshClip. The four-argument
 * addEffectTracks adds or updates them with the caller's flag and calls no refresh. Each method
 * does nothing when the editor, the filter, its project bean or the media data is null.
 */
package app.editor.helper;

import android.text.TextUtils;

import com.media.editor.uiInterface.MediaData;
import com.qihoo.vue.configs.QhEffectFilter;

import java.util.List;

import app.clip.PipEffectEditor;

/**
 * 滤镜轨道应用器
 */
public class EffectTrackApplier {

    /**
     * This overload removes every named filter and every pip of the project from mVideoData,
     * passing false to each editor call, and then refreshes the media once.
     */
    public void addEffectTracks(PipEffectEditor mPipEffectEditor, MediaData mVideoData, QhEffectFilter qhEffectFilter) {
        if (mPipEffectEditor != null && qhEffectFilter != null && qhEffectFilter.effectProjectBean != null) {
            // The media data is checked after the other three, and a null media returns before
            // anything is changed.
            if (mVideoData == null) {
                return;
            }
            //先移除掉旧的特效
            List<QhEffectFilter.EffectProjectBean.PlayListBean> playList = qhEffectFilter.effectProjectBean.playList;
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    QhEffectFilter.EffectProjectBean.PlayListBean resultEffectData = playList.get(i);
                    // Entries with a null bean or an empty filter name are skipped, both here and
                    // in the other two methods.
                    if (resultEffectData != null && resultEffectData.filterBean != null && !TextUtils.isEmpty(resultEffectData.filterBean.name)) {
                        mPipEffectEditor.removeEffectFilter(mVideoData, resultEffectData.filterBean, false);
                    }
                }
            }
            //移除画中画
            List<QhEffectFilter.EffectProjectBean.PipListBean> pipList = qhEffectFilter.effectProjectBean.pipList;
            if (pipList != null && pipList.size() > 0) {
                for (int i = 0; i < pipList.size(); i++) {
                    QhEffectFilter.EffectProjectBean.PipListBean pipBean = pipList.get(i);
                    if (pipBean != null) {
                        mPipEffectEditor.removePip(mVideoData, pipBean, false);
                    }
                }
            }
            // The refresh runs once, after both loops have finished.
            mPipEffectEditor.refreshMedia(mVideoData);
        }
    }

    /**
     * This method adds or updates each named filter with the flags false and true, and updates
     * each pip with false; it is the opposite of the three-argument addEffectTracks.
     */
    public void removeEffectTracks(PipEffectEditor mPipEffectEditor, MediaData mVideoData, QhEffectFilter qhEffectFilter) {
        if (mPipEffectEditor != null && qhEffectFilter != null && qhEffectFilter.effectProjectBean != null) {
            if (mVideoData == null) {
                return;
            }
            List<QhEffectFilter.EffectProjectBean.PlayListBean> playList = qhEffectFilter.effectProjectBean.playList;
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    QhEffectFilter.EffectProjectBean.PlayListBean resultEffectData = playList.get(i);
                    if (resultEffectData != null && resultEffectData.filterBean != null && !TextUtils.isEmpty(resultEffectData.filterBean.name)) {
                        mPipEffectEditor.addOrUpdateFilter(mVideoData, qhEffectFilter, resultEffectData.filterBean, false, true);
                    }
                }
            }
            List<QhEffectFilter.EffectProjectBean.PipListBean> pipList = qhEffectFilter.effectProjectBean.pipList;
            if (pipList != null && pipList.size() > 0) {
                for (int i = 0; i < pipList.size(); i++) {
                    QhEffectFilter.EffectProjectBean.PipListBean pipBean = pipList.get(i);
                    if (pipBean != null) {
                        mPipEffectEditor.updatePip(mVideoData, qhEffectFilter, pipBean, false);
                    }
                }
            }
            // This calls refreshClip, whereas the three-argument addEffectTracks calls
            // refreshMedia.
            mPipEffectEditor.refreshClip(mVideoData);
        }
    }

    /**
     * 添加滤镜效果
     *
     * @param mPipEffectEditor 画中画编辑器
     * @param mVideoData       待添加媒体数据
     * @param qhEffectFilter   特效滤镜
     * @param residBtn         传给画中画编辑器的开关
     */
    public void addEffectTracks(PipEffectEditor mPipEffectEditor, MediaData mVideoData, QhEffectFilter qhEffectFilter, boolean residBtn) {
        if (mPipEffectEditor != null && qhEffectFilter != null && qhEffectFilter.effectProjectBean != null) {
            if (mVideoData == null) {
                return;
            }

            //添加滤镜
            List<QhEffectFilter.EffectProjectBean.PlayListBean> playList = qhEffectFilter.effectProjectBean.playList;
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    QhEffectFilter.EffectProjectBean.PlayListBean resultEffectData = playList.get(i);
                    if (resultEffectData != null && resultEffectData.filterBean != null && !TextUtils.isEmpty(resultEffectData.filterBean.name)) {
                        // residBtn is passed through, and the last flag is false, whereas
                        // removeEffectTracks passes true in that position.
                        mPipEffectEditor.addOrUpdateFilter(mVideoData, qhEffectFilter, resultEffectData.filterBean, residBtn, false);
                    }
                }
            }

            //添加画中画
            List<QhEffectFilter.EffectProjectBean.PipListBean> mPipList = qhEffectFilter.effectProjectBean.pipList;
            if (mPipList != null && mPipList.size() > 0) {
                for (int i = 0; i < mPipList.size(); i++) {
                    QhEffectFilter.EffectProjectBean.PipListBean pipBean = mPipList.get(i);
                    if (pipBean != null) {
                        // This uses updateOrAddPip2 rather than updatePip, and no refresh follows,
                        // so refreshing is left to the caller.
                        mPipEffectEditor.updateOrAddPip2(mVideoData, qhEffectFilter, pipBean, residBtn);
                    }
                }
            }
        }
    }
}
