/*
 * Rotates a subtitle child view through 90 degrees, linearly interpolating between a start and an
 * end rotation taken from the view's rotation.
 */
package app.log;

import com.media.editor.view.SubtitleView;

public class SubtitleRotateAnima extends SubtitleAnimaBase{
    public float startRotation;
    public float endRotation;

    public SubtitleRotateAnima(boolean fadeIn) {
        super.fadeIn = fadeIn;
    }

    public void setRotationRange(float startRotation, float endRotation) {
        this.startRotation = startRotation;
        this.endRotation = endRotation;
    }

    @Override
    public void setInitialState(SubtitleView.BaseChildView baseChildView){
        // Reads the view's current rotation, so it must run before frames change it: rotation 30
        // gives -60 to 30 for fade-in and 30 to 120 for fade-out.
        if (fadeIn) {
            startRotation = baseChildView.getRotation() - 90f;
            endRotation =baseChildView.getRotation();
        } else  {
            startRotation =baseChildView.getRotation();
            endRotation = baseChildView.getRotation() + 90f;
        }
    }

    @Override
    public void applyProgress(SubtitleView.BaseChildView baseChildView, float ration) {
        // Equal values, including the default 0 and 0, trigger the capture; in the fade-in example
        // ration 0.5 gives -15.
        if (startRotation == endRotation) {
            setInitialState(baseChildView);
        }
        float rotation = startRotation + (endRotation - startRotation) * ration;
        baseChildView.setRotation(rotation);

    }
}
