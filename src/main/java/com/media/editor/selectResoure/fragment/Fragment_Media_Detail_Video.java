/*
 * Plays a video or draft inside the player framework of IndependentPlayerFragment, which takes its
 * layout and view ids from the get...Id overrides and drives the control views set up here.
 * onCreate hands the bean to setPlaybackInfo, and setupControls binds the views, rounds the
 * texture view's corners and wires the back button. After the content view's first layout,
 * MediaInfoTask reads the real dimensions off the main thread, then showCover resizes the content
 * view to the video's aspect ratio and shows the controls. The play button stays disabled until
 * setPlayingState first reports playing.
 */
package com.media.editor.selectResoure.fragment;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import app.cloud.config.DensityUtil;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.commonui.IndependentPlayerFragment;
import com.media.editor.scan.MediaBean;
import com.qihoo.vue.QhMediaInfo;

import java.lang.ref.WeakReference;

public class Fragment_Media_Detail_Video extends IndependentPlayerFragment {
    public static final String ARG_MEDIA_BEAN = "mediaBean";
    public MediaBean mediaBean;

    public View playerMenu;
    public ImageView playImage;
    public TextView currentTimeView;
    public TextView durationView;
    public RelativeLayout seekbarLayout;

    public View contentView;
    public View backView;
    /**
     * Size of the content view at its first layout; showCover fits the video into this box.
     */
    public int viewWidth, viewHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaBean = (MediaBean) getArguments().getSerializable(ARG_MEDIA_BEAN);
            if (mediaBean != null) {
                setPlaybackInfo(mediaBean);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_mediadetail_video;
    }

    @Override
    public int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }

    @Override
    public int getCoverId() {
        return R.id.imageView;
    }

    @Override
    public int getTextureViewId() {
        return R.id.QHVCTextureView;
    }

    @Override
    public void setupViews(View rootView) {}

    @Override
    public void setPlayingState(boolean isPlaying) {
        if (playImage == null) return;
        // The click listener is attached only on the first playing report; after that, calls just
        // swap the pause and play icons.
        if (isPlaying && !playImage.isEnabled()) {
            playImage.setEnabled(true);
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayback();
                }
            });
        }
        if (isPlaying) {
            playImage.setImageResource(R.drawable.icon_common_player_pause);
        } else {
            playImage.setImageResource(R.drawable.icon_common_player_play);
        }
    }

    @Override
    public SeekBar getSeekBar() {
        // progressBar is the inherited field that bindViews assigns from the layout.
        return progressBar;
    }

    @Override
    public void setDuration(int duration) {
        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
    }

    @Override
    public void seekToTime(int time) {
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(time));
        }
    }

    @Override
    public void setupControls(View rootView) {
        bindViews(rootView);
        // The radius is given in dp, so 8 becomes 8 dp converted to pixels for the current screen.
        textureView.setOutlineProvider(new RoundedOutlineProvider(8));
        textureView.setClipToOutline(true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentActivity activity = getActivity();
                if (activity != null)
                    activity.onBackPressed();
            }
        });
    }

    private void bindViews(View rootView) {
        contentView = rootView.findViewById(R.id.contentView);
        backView = rootView.findViewById(R.id.back);
        playerMenu = contentView.findViewById(R.id.player_menu);
        playImage = playerMenu.findViewById(R.id.play_image);
        // Disabled so a tap does nothing until setPlayingState reports that playback has started.
        playImage.setEnabled(false);
        seekbarLayout = playerMenu.findViewById(R.id.seekbarLayout);
        currentTimeView = seekbarLayout.findViewById(R.id.bottom_time_current);
        durationView = seekbarLayout.findViewById(R.id.bottom_time);
        progressBar = seekbarLayout.findViewById(R.id.bottom_seekbar);

        if (mediaBean != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before anything else so the media-info task starts once, with the
                    // size from the first layout.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = contentView.getWidth();
                    viewHeight = contentView.getHeight();
                    // The task receives this same bean instance and writes width and height into
                    // it, which showCover then reads.
                    new MediaInfoTask(Fragment_Media_Detail_Video.this).execute(mediaBean);
                }
            });
        }
    }

    // Fits the content view to the video's aspect ratio and shows the player controls
    private void showCover() {
        // Example: a 1080x1920 box gives cw 0.5625 and a 1920x1080 video gives vw 1.778; since cw
        // < vw, the width stays and the height becomes 1080 / 1.778 ≈ 607. A 720x1280 video gives
        // vw 0.5625, which is not less than cw, so the width becomes 1920 × 0.5625 = 1080.
        float cw = viewWidth / (float) viewHeight;
        // When the dimensions are still zero, the layout is left unchanged but the controls are
        // still shown.
        if (mediaBean.width > 0 && mediaBean.height > 0) {
            float vw = mediaBean.width / (float) mediaBean.height;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (cw < vw) {
                layoutParams.height = (int) (viewWidth / vw);
                contentView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = (int) (viewHeight * vw);
                contentView.setLayoutParams(layoutParams);
            }
        }

        playerMenu.setVisibility(View.VISIBLE);
    }

    public class RoundedOutlineProvider extends ViewOutlineProvider {

        public float radius;

        public RoundedOutlineProvider(int radius) {
            this.radius = DensityUtil.dp2px(MediaApplication.getAppContext(), radius);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // The outline rectangle is moved to 0,0 and sized to the part of the view that is
            // currently visible on screen, so the rounded corners follow the visible area.
            view.getGlobalVisibleRect(rect);
            Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
            outline.setRoundRect(selfRect, radius);
        }
    }

    public static Fragment_Media_Detail_Video newInstance(MediaBean mediaBean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_BEAN, mediaBean);
        Fragment_Media_Detail_Video fragment = new Fragment_Media_Detail_Video();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so the background work does
     * not keep a closed fragment in memory.
     */
    public static class MediaInfoTask extends AsyncTask<MediaBean, Void, Void> {

        public WeakReference<Fragment_Media_Detail_Video> videoRef;

        public MediaInfoTask(Fragment_Media_Detail_Video video) {
            this.videoRef = new WeakReference<>(video);
        }

        @Override
        public Void doInBackground(MediaBean... params) {
            // Only the first bean is read; the bean's own fields are updated in place and nothing
            // is returned.
            MediaBean bean = params[0];
            QhMediaInfo info = new QhMediaInfo(bean.path);
            // Rotated videos report width and height swapped
            if (info.getDirect() == 90 || info.getDirect() == 270) {
                bean.width = info.getHeight();
                bean.height = info.getWidth();
            } else {
                bean.width = info.getWidth();
                bean.height = info.getHeight();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Fragment_Media_Detail_Video video = videoRef.get();
            // showCover runs only if the fragment still exists and is attached, because it touches
            // the views and the bean.
            if (video != null && video.isAdded()) {
                video.showCover();
            }
        }
    }
}
