/*
 * Shows a single image item full size. onCreate reads the MediaBean from the arguments.
 * onCreateView inflates the layout once and defers loading until the ImageView has been laid out,
 * so that ThumbLoader receives the measured width and height as the target size for the file at
 * the bean's path.
 */
package com.media.editor.selectResoure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.cloud.config.ThumbLoader;

import com.media.editor.R;
import com.media.editor.scan.MediaBean;

public class Fragment_Media_Detail_Image extends Fragment {
    public View rootView;
    public static final String ARG_MEDIA_BEAN = "mediaBean";
    public MediaBean mediaBean;
    public ImageView imageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            mediaBean=(MediaBean) getArguments().getSerializable(ARG_MEDIA_BEAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached so that a second onCreateView reuses the same view and does not queue another
        // load.
        if (rootView == null) {
            int layoutId = R.layout.layout_fragment_mediadetail_image;
            rootView = inflater.inflate(layoutId, container, false);

            imageView=rootView.findViewById(R.id.imageView);

            // Without a bean no load is scheduled and the ImageView stays empty.
            if (mediaBean!=null){
                // Load the image once the view has been measured
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first because global layout fires on every layout pass; the load
                        // then happens once, with the size from the first pass.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Skips the load when the fragment has no activity or that activity is
                        // destroyed, since ThumbLoader is given the activity.
                        if (getActivity()!=null&&!getActivity().isDestroyed()){

                            ThumbLoader.load(getActivity(),imageView.getWidth(),imageView.getHeight(),mediaBean.path,imageView);

                        }

                    }
                });

            }
        }

        return rootView;
    }


    public static Fragment_Media_Detail_Image newInstance(MediaBean mediaBean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_BEAN, mediaBean);
        Fragment_Media_Detail_Image fragment = new Fragment_Media_Detail_Image();
        fragment.setArguments(args);
        return fragment;
    }
}
