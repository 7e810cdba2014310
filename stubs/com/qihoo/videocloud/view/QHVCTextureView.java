// Stand-in for the cloud video player SDK's render view (a closed native SDK, not served): a TextureView the
// stand-in player draws into, sized to the video's aspect ratio within its bounds.
package com.qihoo.videocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.qihoo.videocloud.QHVCPlayer;

public class QHVCTextureView extends TextureView {

    private QHVCPlayer player;
    private float videoRatio;

    public QHVCTextureView(Context context) {
        super(context);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QHVCTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayer(QHVCPlayer player) {
        this.player = player;
    }

    /** Makes the view ready to show a new playback. */
    public void onPlay() {
        setVisibility(View.VISIBLE);
    }

    /** MediaPlayer keeps the last frame on the surface by itself: nothing to hold here. */
    public void pauseSurface() {
    }

    /** MediaPlayer renders every decoded frame itself: no manual frame is needed. */
    public void render_proc(long frames, long flags) {
    }

    /** Unbinds the player; the surface stays with the view. */
    public void stopRender() {
        player = null;
    }

    /** width / height of the video; the view keeps that ratio inside its measured bounds. */
    public void setVideoRatio(float ratio) {
        if (ratio > 0 && !Float.isInfinite(ratio) && ratio != videoRatio) {
            videoRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoRatio <= 0) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (w / (float) h > videoRatio) {
            w = Math.round(h * videoRatio);
        } else {
            h = Math.round(w / videoRatio);
        }
        setMeasuredDimension(w, h);
    }
}
