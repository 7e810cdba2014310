package com.media.editor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.media.editor.R;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.material.Fragment_KeyframesAxis;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.KeyFrameData;
import com.media.editor.video.data.PIPVideoSticker;

/**
 * The keyframe panel of a picture-in-picture: its time axis (Fragment_KeyframesAxis) under one
 * entry, "Set key", which keeps the overlay's place and turn at the playhead as a keyframe.
 */
public class KeyframePanel extends EditChoicePanel {
    public PIPVideoSticker sticker;
    public Fragment_KeyframesAxis axis;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        axis = new Fragment_KeyframesAxis();
        axis.setContext(getContext());
        axis.setPipSticker(sticker, sticker.getIndex(), sticker.mapKeyFrameDatas);
        axis.setKeyFrameListener(new Fragment_KeyframesAxis.KeyFrameChangeListener() {
            @Override
            public void onKeyFrameChanged(long time) {
                PlayerLayoutControler.getInstance().seekTo(sticker.getStartTime() + time);
            }
        });
        getChildFragmentManager().beginTransaction().add(R.id.choice_axis, axis).commitNowAllowingStateLoss();
    }

    /** "Set key": the sticker's place, size and turn at the playhead, from the sticker's start. */
    @Override
    public void onTabIndexChanged(int newIndex) {
        KeyFrameData frame = new KeyFrameData();
        frame.lTimeStart = Math.max(0, Fragment_Edit.getPlayTime() - sticker.getStartTime());
        frame.rotateDeg = sticker.rotateDeg;
        frame.transform_clip_left = sticker.transform_clip_left;
        frame.transform_clip_top = sticker.transform_clip_top;
        frame.transform_clip_right = sticker.transform_clip_right;
        frame.transform_clip_bottom = sticker.transform_clip_bottom;
        frame.centreX_Per = sticker.centreX_Per;
        frame.centreY_Per = sticker.centreY_Per;
        frame.scalePIP = sticker.scalePIP;
        sticker.mapKeyFrameDatas.put(frame.lTimeStart, frame);
        StickerController.getInstance().updateSticker(sticker, true);
        editor_context.getInstance().updatePIPVideoSticker(sticker);
        axis.invalidateSlide();
        ((TextView) getView().findViewById(R.id.choice_title)).setText(title + " (" + sticker.mapKeyFrameDatas.size() + ")");
    }
}
