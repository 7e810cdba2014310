package com.media.editor.material.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fragment.FragmentBridge;

import com.media.editor.R;

/**
 * Full-screen playback of an exported video (opened from the compose screen's play button).
 * A tap pauses or resumes; the close button leaves.
 */
public class FragmentVideoPlayer extends Fragment {
    private static final String KEY_PATH = "path";

    public VideoView videoView;

    public static FragmentVideoPlayer newInstance(String path) {
        FragmentVideoPlayer fragment = new FragmentVideoPlayer();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.playView);
        videoView.setVideoPath(getArguments().getString(KEY_PATH));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBridge.addFragment(FragmentVideoPlayer.this);
            }
        });
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }
}
