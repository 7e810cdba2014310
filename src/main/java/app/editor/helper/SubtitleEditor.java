/*
 * Opens subtitle editing for a piece of text and turns the rendered result into a timeline
 * sticker. openEditor creates a SubtitleStickerManager and a SubtitleTextHelper on first use and
 * keeps them for later calls. It then fills a SubtitleBean with the default JSON property path and
 * the HeadlineA font, and asks the helper to render the text. When rendering succeeds,
 * subtitleCallback passes the result to the manager's addSticker2 and stores the returned index.
 * openEditor must run before the callback fires, because the callback reads subtitleManager.
 */
package app.editor.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import app.material.callback.StickerOperationListener;
import app.material.callback.SubtitleTextListener;
import app.ui.tablayout.SubtitleJsonPathProvider;

import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;

public class SubtitleEditor extends UnzipLogTag{

    public SubtitleTextHelper subtitleLoader;
    public SubtitleStickerManager subtitleManager;
    public StickerOperationListener stickerListener;
    /**
     * Starts at -1 and is set only by a successful render. It then holds the index from
     * addSticker2, which is itself -1 when the layout passed in was null.
     */
    public int stickerIndex = -1;

    public SubtitleEditor(Fragment fragment) {
        super(fragment);
    }

    public static SubtitleStickerManager getSubtitleManager(SubtitleEditor editor) {
        return editor.subtitleManager;
    }

    public void openEditor(Context context, String text, StickerOperationListener stickerOperationListener) {

        // The manager and helper are kept between calls, so a listener set on an earlier call
        // stays in place when this call passes null.
        if (subtitleManager == null) {
            subtitleManager = new SubtitleStickerManager();
        }

        if (stickerOperationListener != null) {
            subtitleManager.setStickerListener(stickerOperationListener);
            subtitleManager.setStickerKind("");
        }

        if (subtitleLoader == null)
            subtitleLoader = new SubtitleTextHelper();

        // The callback is registered again before each render, so the helper always reports back
        // to this editor.
        subtitleLoader.setSubtitleListener(subtitleCallback);

        SubtitleBean subtitleBean = new SubtitleBean();
        String defaultProperty = SubtitleJsonPathProvider.getJsonFilePath();
        // Passing false reuses the font already in the font folder and copies it only when it is
        // missing.
        String fontPath = UnzipLogTag.getFontPath("HeadlineA.ttf", false);
        subtitleBean.setJsonFilePath(defaultProperty);
        subtitleBean.setFontTypefacePath(fontPath);

        subtitleLoader.addSubtitleWithText(context, subtitleBean, text);
    }

    public SubtitleTextListener subtitleCallback = new SubtitleTextListener() {
        @Override
        public void subtitleTVSuccess(String title, String path, Bitmap view, float scale, BaseSubtitleRelativeView
                BaseSubtitleRelativeView, SubtitleBean subtitleBean) {
            // Placement comes from the bean: translation is truncated to int and the time range is
            // fixed at 0 to 3000 ms. Because modify is false, the listener receives
            // PREVIEW_CONFIRM, and addSticker2 also registers the sticker with the controller.
            stickerIndex = getSubtitleManager(SubtitleEditor.this).addSticker2(title, path, view, subtitleBean.getScale(),
                    0, 3000L, (int) subtitleBean.getTranslateX(), (int) subtitleBean.getTranslateY(),
                    subtitleBean.getRotageDegree(), false, BaseSubtitleRelativeView, subtitleBean);
        }

        @Override
        public void subtitleTVFail(String path) {
            // view失败
        }
    };

}
