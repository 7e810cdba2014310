package com.media.editor.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of the speech-recognised subtitles shown over the preview while recording.
 */
public class PlayerAISubtitleBmpView extends ImageView {

    public PlayerAISubtitleBmpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
