package com.dratalia.videoplayer.videomanage.player;

import android.content.Context;
import android.util.AttributeSet;

/** The view the shared player draws its video into. */
public class VideoPlayerView extends ScalableTextureView {
    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
