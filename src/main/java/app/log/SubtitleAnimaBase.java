/*
 * Base for subtitle child-view animations: a fade direction, a duration value, and two no-op hooks
 * that subclasses override to capture start values and apply a progress fraction.
 */
package app.log;

import com.media.editor.view.SubtitleView;

public class SubtitleAnimaBase {
    public boolean fadeIn = true; //fadeIn/fadeOut
    public float duration; //动画时间

    public SubtitleAnimaBase() {
        fadeIn = true;
    }

    public SubtitleAnimaBase(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * The default hooks do nothing, so a plain instance has no visible effect.
     */
    public void setInitialState(SubtitleView.BaseChildView baseChildView){    }

    public void applyProgress(SubtitleView.BaseChildView baseChildView, float ration) {    }

    public void setDuration(float duration) {
        ExportCallback.d("dbg02", "SubtitleAnimaBase-setDuring-during_->" + duration);
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }
}
