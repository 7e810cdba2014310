/*
 * Scales a subtitle child view equally on both axes, interpolating between ends derived from its
 * scale factor and the fade direction.
 */
package app.log;

import com.media.editor.view.SubtitleView;

public class SubtitleScaleAnima extends SubtitleAnimaBase{
    public float startScale;
    public float endScale;

    public SubtitleScaleAnima(boolean fadeIn) {
        super.fadeIn = fadeIn;
    }

    public void setScaleRange(float startScale, float endScale) {
        this.startScale = startScale;
        this.endScale = endScale;
    }


    @Override
    public void setInitialState(SubtitleView.BaseChildView baseChildView){
        float scaleBase;
        // The base is the scale factor capped at 1, so a factor of 2 gives base 1.
        if (baseChildView.getScaleFactor() < 1f) {//防止缩放的超过边界，视觉上缩小1倍效果
            scaleBase = baseChildView.getScaleFactor();
        }else{
            scaleBase = 1f;
        }
        // Factor 0.8 fading out gives 0.8 to 1.2, and ration 0.5 then gives 1.0.
        if (fadeIn) {
            startScale = 0.5f * scaleBase;
            endScale = 1f * scaleBase;
        } else {
            startScale = 1f * scaleBase;
            endScale = 1.5f * scaleBase;
        }
    }

    @Override
    public void applyProgress(SubtitleView.BaseChildView baseChildView, float ration) {
        // A factor of 0 makes both ends 0, so the capture reruns every frame and the scale stays
        // 0.
        if (startScale == endScale) {
            setInitialState(baseChildView);
        }
        float scale = startScale + (endScale - startScale) * ration;
        baseChildView.setScaleX(scale);
        baseChildView.setScaleY(scale);
    }
}
