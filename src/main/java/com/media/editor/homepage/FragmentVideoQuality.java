/*
 * Lets the user pick a custom export resolution and bitrate on two CustomSeekbar controls, and
 * shows a description and an estimated file size for the choice. All state lives in the
 * SelectVideoQuality singleton. onViewCreated reads its current values into seekbar indices, and
 * onValueChanged writes each new choice back and re-reads the size text. The export button, the
 * return button and the back key end the session through confirmCustom or onCustomCancel. Both
 * seekbars share this listener and are told apart by the type ids 1 and 2 given to
 * setOnValueChangeListener.
 */
package com.media.editor.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.export.SelectVideoQuality;
import app.recommend.OnBackPressedListener;
import app.cloud.config.ResourceUtils;
import app.editor.ui.OnValueChangeListener;

import com.media.editor.R;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.view.CustomSeekbar;

import java.util.Arrays;

public class FragmentVideoQuality extends BaseFragment implements OnValueChangeListener, OnBackPressedListener {

    public String logTag = FragmentVideoQuality.class.getSimpleName();
    public TextView rateDescText;
    public TextView fileSizeText;
    public CustomSeekbar rateSeekbar;
    public CustomSeekbar bitSeekbar;

    /**
     * These are parallel arrays. resolutionValues lines up with resolutionLabels and qualityDescs
     * index by index, and bitrateValues lines up with bitrateLabels, so any edit must keep lengths
     * and order aligned. Each bitrate is its label times 1048576, e.g. 2.5 * 1048576 = 2621440.
     */
    public int[] resolutionValues = new int[]{480, 720, 1080};
    public long[] bitrateValues = new long[]{2621440, 5242880, 10485760, 15728640, 20971520};
    public String[] resolutionLabels = new String[]{"480P", "720P", "1080P"};
    public String[] bitrateLabels = new String[]{"2.5M", "5M", "10M", "15M", "20M"};
    /**
     * Resolved when the fragment object is constructed, so the strings are read from resources at
     * that moment.
     */
    public String[] qualityDescs = new String[]{ResourceUtils.getString(R.string.quality_480_desc), ResourceUtils.getString(R.string.quality_720_desc), ResourceUtils.getString(R.string.quality_1080_desc)};

    public int selectedBitrateIndex = 0;
    public int selectedResolutionIndex = 0;

    public ImageView vipTag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_quality, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rateDescText = view.findViewById(R.id.tvRateDesc);
        fileSizeText = view.findViewById(R.id.tvFileSize);

        TextView submit = view.findViewById(R.id.tvExport);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVideoQuality.getInstance().confirmCustom();
            }
        });

        View down = view.findViewById(R.id.tvReturn);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVideoQuality.getInstance().onCustomCancel();
            }
        });
        rateSeekbar = view.findViewById(R.id.sbRate);
        bitSeekbar = view.findViewById(R.id.sbBit);

        // The getSide(true) lookup sets the initially selected position, while the getSide(false)
        // lookup gives the index passed to setData.
        int selectedResIndex = getSavedResolutionIndex();
        int indexRes = getResolutionIndex();
        rateSeekbar.setData(Arrays.asList(resolutionLabels), indexRes, resolutionLabels.length - 1);
        rateSeekbar.setOnValueChangeListener(1, this);
        rateSeekbar.setSelectedIndex(selectedResIndex, 0);
        selectedResolutionIndex = selectedResIndex;

        int selectedBitIndex = getSavedBitrateIndex();
        int indexBit = getBitrateIndex();
        bitSeekbar.setData(Arrays.asList(bitrateLabels), indexBit, -1);
        bitSeekbar.setOnValueChangeListener(2, this);
        bitSeekbar.setSelectedIndex(selectedBitIndex, 0);
        selectedBitrateIndex = selectedBitIndex;

        // The first description follows indexRes from getResolutionIndex, not the selected index.
        rateDescText.setText(qualityDescs[indexRes]);
        String fileSize = SelectVideoQuality.getInstance().getSizeText(false);
        fileSizeText.setText(fileSize);

        vipTag = view.findViewById(R.id.vip_tag);
    }

    private int getSavedResolutionIndex() {
        int currentResolution = SelectVideoQuality.getInstance().getSide(true);
        // Linear search for an exact match; when nothing matches, the index stays 1 (720P).
        // Example: 1080 gives 2, while 540 gives 1.
        int selectedResolutionIndex = 1;
        for (int i = 0; i < resolutionValues.length; i++) {
            if (currentResolution == resolutionValues[i]) {
                selectedResolutionIndex = i;
                break;
            }
        }
        return selectedResolutionIndex;
    }

    private int getResolutionIndex() {
        int currentResolution = SelectVideoQuality.getInstance().getSide(false);
        // Same search as above, but over getSide(false).
        int selectedResolutionIndex = 1;
        for (int i = 0; i < resolutionValues.length; i++) {
            if (currentResolution == resolutionValues[i]) {
                selectedResolutionIndex = i;
                break;
            }
        }
        return selectedResolutionIndex;
    }

    private int getSavedBitrateIndex() {
        long currentBitrate = SelectVideoQuality.getInstance().getBitSize(true);
        // Defaults to 1 (5M) when the bitrate is not one of bitrateValues.
        int selectedBitrateIndex = 1;
        for (int i = 0; i < bitrateValues.length; i++) {
            if (currentBitrate == bitrateValues[i]) {
                selectedBitrateIndex = i;
                break;
            }
        }
        return selectedBitrateIndex;
    }

    private int getBitrateIndex() {
        long currentBitrate = SelectVideoQuality.getInstance().getBitSize(false);
        // Same search as above, but over getBitSize(false).
        int selectedBitrateIndex = 1;
        for (int i = 0; i < bitrateValues.length; i++) {
            if (currentBitrate == bitrateValues[i]) {
                selectedBitrateIndex = i;
                break;
            }
        }
        return selectedBitrateIndex;
    }

    @Override
    public void onValueChanged(int type, int selectedIndex, int orientation) {
        if (type == 1) {
            // Indices outside the arrays are ignored, which leaves the singleton and the labels
            // unchanged.
            if (selectedIndex >= 0 && selectedIndex < resolutionValues.length) {
                selectedResolutionIndex = selectedIndex;
                SelectVideoQuality.getInstance().setCustomSide(resolutionValues[selectedIndex]);
                // The size text is read back after the singleton is updated, so it reflects the
                // new resolution.
                String fileSize = SelectVideoQuality.getInstance().getSizeText(false);
                fileSizeText.setText(fileSize);
                rateDescText.setText(qualityDescs[selectedIndex]);
            }
        } else if (type == 2) {
            // A bitrate change leaves the description alone, because descriptions exist only per
            // resolution.
            if (selectedIndex >= 0 && selectedIndex < bitrateValues.length) {
                selectedBitrateIndex = selectedIndex;
                SelectVideoQuality.getInstance().setCustomVideoBitSize(bitrateValues[selectedIndex]);
                String fileSize = SelectVideoQuality.getInstance().getSizeText(false);
                fileSizeText.setText(fileSize);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back key cancels the custom choice the same way as the return button.
        SelectVideoQuality.getInstance().onCustomCancel();
        return true;
    }
}
