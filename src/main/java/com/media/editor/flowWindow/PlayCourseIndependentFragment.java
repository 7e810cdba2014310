package com.media.editor.flowWindow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.media.editor.homepage.VideoListRecommend;

/**
 * Dialog that plays the course collected in the floating window over the current screen.
 */
public class PlayCourseIndependentFragment extends DialogFragment {
    public VideoListRecommend recommend;

    public void setRecommend(VideoListRecommend recommend) {
        this.recommend = recommend;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final VideoView videoView = new VideoView(inflater.getContext());
        if (recommend != null && recommend.url != null) {
            videoView.setVideoPath(recommend.url);
            videoView.start();
        }
        return videoView;
    }
}
