/*
 * Connects a RecordSubtitleView to subtitle helpers. init builds the three helpers and registers
 * this object as listener on each; a subtitle bean is marked as AI and passed to the manager and
 * text helper. When text rendering succeeds, subtitleTVSuccess hands the bitmap to the manager,
 * and a confirming stickerModify for SUBTITLE shows the preview. Separately, startPlayback applies
 * a list of stickers to the view one every 500 ms. init must run before updateSubtitle or any
 * callback, since they use view and the helpers.
 */
package app.media.editor.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.config3.AnalyticsHelper;
import app.editor.helper.SubtitleStickerLoader;
import app.editor.helper.SubtitleStickerManager;
import app.editor.helper.SubtitleTextHelper;
import app.material.callback.StickerOperationListener;
import app.material.callback.SubtitleTextListener;

import com.media.editor.MediaApplication;
import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.StickerBean;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.record.RecordSubtitleStickerNew;
import com.media.editor.record.RecordSubtitleView;
import com.media.editor.video.data.BaseSticker;

import java.util.List;

public class SubtitleEditPresenter implements StickerOperationListener, SubtitleTextListener {

    public SubtitleTextHelper subtitleLoader;
    public RecordSubtitleView view;
    /**
     * Passed to view.showPreview for every shown subtitle preview.
     */
    public boolean autoConfirm = false;
    public SubtitleBean subtitleBean;
    public SubtitleStickerLoader stickerController;
    public SubtitleStickerManager subtitlePresenter;

    public List<RecordSubtitleStickerNew> stickers;
    /**
     * Position of the next sticker to show during playback; startPlayback resets it to 0.
     */
    public int stickerIndex = 0;
    public Runnable onFinish;

    public SubtitleEditPresenter() {
    }

    /**
     * The view is cleared first, so an old subtitle disappears even when subtitleBean is null and
     * only the helpers are set up.
     */
    public void init(Context context, RecordSubtitleView view, SubtitleBean subtitleBean, boolean autoConfirm) {
        this.view = view;
        this.subtitleBean = subtitleBean;
        subtitlePresenter = new SubtitleStickerManager();
        stickerController = new SubtitleStickerLoader();
        stickerController.setListener(this);
        subtitleLoader = new SubtitleTextHelper();
        subtitleLoader.setSubtitleListener(this);
        subtitlePresenter.setStickerListener(this);
        view.clearCurrent();
        if (this.subtitleBean != null) {
            this.subtitleBean.isAISubtitle = true;
            subtitlePresenter.setSubtitleBean(this.subtitleBean);
            subtitleLoader.addSubtitle(context, this.subtitleBean);
        }
        this.autoConfirm = autoConfirm;
    }

    /**
     * Same loading as init but reuses the existing helpers, so init must have run; a null bean
     * only clears the view.
     */
    public void updateSubtitle(Context context, SubtitleBean subtitleBean) {
        view.clearCurrent();
        this.subtitleBean = subtitleBean;
        if (this.subtitleBean != null) {
            this.subtitleBean.isAISubtitle = true;
            subtitlePresenter.setSubtitleBean(this.subtitleBean);
            subtitleLoader.addSubtitle(context, this.subtitleBean);
        }
    }

    /**
     * Only stickerModify and subtitleTVSuccess act; this and the other empty callbacks ignore
     * their events.
     */
    @Override
    public void stickerOperate(MaterialTypeEnum type, MaterialCompoundStatus status) {

    }

    @Override
    public void stickerPreviewDelete(MaterialTypeEnum type, int index, MaterialCompoundStatus status, boolean all) {

    }

    @Override
    public void stickerCurDelete(MaterialTypeEnum type, MaterialCompoundStatus status) {

    }

    @Override
    public void stickerModify(MaterialTypeEnum type, BaseSticker sticker, MaterialCompoundStatus status) {
        // Delegates with needDelete true, which the four-argument version does not read.
        stickerModify(type, sticker, status, true);
    }

    @Override
    public void stickerModify(MaterialTypeEnum type, BaseSticker sticker, MaterialCompoundStatus status, boolean needDelete) {
        // Only SUBTITLE stickers with either confirm status reach the view, and both show the same
        // preview; other statuses are ignored.
        if (type == MaterialTypeEnum.SUBTITLE) {
            switch (status) {
                case PREVIEW_CONFIRM_MODIFY:
                    view.showPreview(sticker, autoConfirm);
                    break;
                case PREVIEW_CONFIRM:
                    view.showPreview(sticker, autoConfirm);
                    break;
            }
        }
    }

    @Override
    public void stickerAdd(MaterialTypeEnum type, MaterialCompoundStatus status, StickerBean bean) {

    }

    @Override
    public void stickerEditTextContent(String text) {

    }

    @Override
    public void subtitleTVSuccess(String stickerPath, String tempPath, Bitmap st, float rate, BaseSubtitleRelativeView contentView, SubtitleBean bean) {
        // The rendered bitmap, paths, rate, content view and bean are handed to the manager
        // together with fixed numeric arguments.
        subtitlePresenter.initSticker(stickerPath, tempPath, st, rate, 0L, 3000L, 0, 0, 0.0F, false, contentView, bean);
    }

    /**
     * A failed text render is ignored, so no sticker is built.
     */
    @Override
    public void subtitleTVFail(String msg) {

    }

    /**
     * Playback starts with a post rather than a direct call, so the first sticker appears on a
     * later pass of this thread's looper. new Handler() needs a Looper on the calling thread. The
     * analytics event is logged only for a non-empty list outside overseas builds.
     */
    public void startPlayback(List<RecordSubtitleStickerNew> stickers, Runnable onFinish) {
        this.stickers = stickers;
        stickerIndex = 0;
        this.onFinish = onFinish;
        Handler handler = new Handler();
        handler.post(playNextTask);
        if (!stickers.isEmpty()) {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_aisubtitle_edit_finish");
            }
        }
    }

    public Runnable playNextTask = new Runnable() {
        @Override
        public void run() {
            // Guards the empty list: nothing is shown and onFinish is never passed to the view.
            if (stickers.size() > stickerIndex) {
                RecordSubtitleStickerNew sticker = stickers.get(stickerIndex);
                // Only the last sticker carries onFinish. With three stickers, index 0 shows at
                // once, index 1 after 500 ms, and index 2 after 1000 ms with onFinish.
                showSticker(sticker, stickerIndex == stickers.size() - 1 ? onFinish : null);
            }

            // The pre-increment moves to the next sticker before comparing. After the last one,
            // stickerIndex equals size and the chain stops.
            if (++stickerIndex < stickers.size()) {
                // The handler is not kept, so a pending step cannot be removed. A second
                // startPlayback call shares stickerIndex with any chain still posted.
                Handler handler = new Handler();
                handler.postDelayed(playNextTask, 500);
            }
        }
    };

    public void showSticker(final RecordSubtitleStickerNew sticker, Runnable runnable) {
        // The view gets true and the runnable, which is null for every sticker except the last.
        view.applyText(sticker, true, runnable);
    }


}
