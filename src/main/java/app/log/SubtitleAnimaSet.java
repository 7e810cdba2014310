/*
 * Combines several subtitle animations into one: each progress value is clamped to 0..1 and
 * forwarded to every child in the order they were added.
 */
package app.log;

import com.media.editor.view.SubtitleView;

import java.util.ArrayList;
import java.util.List;

public class SubtitleAnimaSet extends SubtitleAnimaBase{

    public List<SubtitleAnimaBase> animations = new ArrayList<SubtitleAnimaBase>();

    public void addAnimation(SubtitleAnimaBase baseChildViewAnima) {
        animations.add(baseChildViewAnima);
    }

    @Override
    public void applyProgress(SubtitleView.BaseChildView baseChildView, float ration) {
        ExportCallback.d("dbg02", "SubtitleAnimaSet-applyAnima-per->" + ration);
        // The children do not clamp their own input, so clamping here keeps them between their
        // start and end values; 1.3 becomes 1.
        if (ration > 1.0f) {
            ration =  1.0f;
        }

        if (ration < 0.0f) {
            ration =  0.0f;
        }

        // Children run in insertion order, so when two touch the same property the later one wins
        // for that frame.
        for (int i = 0; i < animations.size(); i++) {
            ExportCallback.d("dbg02", "SubtitleAnimaSet-applyAnima-subtitleAnimaBaseList.get(i)->" + animations.get(i).toString());
            animations.get(i).applyProgress(baseChildView, ration);
        }
    }

    @Override
    public void setInitialState(SubtitleView.BaseChildView baseChildView) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setInitialState(baseChildView);
        }
    }
}
