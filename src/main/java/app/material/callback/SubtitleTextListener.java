/*
 * Listener for subtitle text rendering: a failure message, or the result string with its text,
 * bitmap, screen scale, source view and SubtitleBean config.
 */
package app.material.callback;

import android.graphics.Bitmap;

import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;

public interface SubtitleTextListener {
    void subtitleTVFail(String error);

    void subtitleTVSuccess(String result, String text, Bitmap bitmap, float screenScaleSize, BaseSubtitleRelativeView baseSubtitleRelativeView, SubtitleBean config);
}
