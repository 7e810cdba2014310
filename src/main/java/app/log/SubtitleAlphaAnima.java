/*
 * Fades a subtitle child view by linearly interpolating its alpha between a start and an end value
 * that follow the fade direction.
 */
package app.log;

import com.media.editor.view.SubtitleView;

public class SubtitleAlphaAnima extends SubtitleAnimaBase{
    public float startAlpha;
    public float endAlpha;

    public SubtitleAlphaAnima(boolean fadeIn) {
        super.fadeIn = fadeIn;
    }

    public void setRange(float startAlpha, float endAlpha) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public void setInitialState(SubtitleView.BaseChildView baseChildView) {
        // Ignores the view and any setRange values: fade-in runs 0 to 1, fade-out 1 to 0.
        if (fadeIn) {
            startAlpha = 0f;
            endAlpha = 1f;
        } else {
            startAlpha = 1f;
            endAlpha = 0f;
        }
    }

    @Override
    public void applyProgress(SubtitleView.BaseChildView baseChildView, float ration) {
        // Equal endpoints, such as the default 0 and 0, count as unset and are filled in first;
        // for fade-in, ration 0.25 gives alpha 0.25.
        if (startAlpha == endAlpha) {
            setInitialState(baseChildView);
        }
        float alpha = startAlpha + (endAlpha - startAlpha) * ration;
        baseChildView.setAlpha(alpha);
    }
}
