/*
 * Extracts audio from the first item picked in the fragment's extract mode. It builds an .m4a
 * output path in the app's audio directory, shows a progress dialog, and hands both paths to
 * QhFFmpeg with an ExtractCallback that later updates or closes that dialog.
 */
package com.media.editor.selectResoure.fragment;

import android.view.View;

import app.cloud.config.ProgressDialog2;
import app.editor.material.PathManager;

import com.media.editor.util.FileUtil;
import com.qihoo.ffmpegcmd.QhFFmpeg;

public class ExtractAudioClickListener implements View.OnClickListener {
    final Fragment_Select fragment;

    public ExtractAudioClickListener(Fragment_Select fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until at least one item has been picked, and only the first pick is ever
        // extracted.
        if (fragment.selectedMedia == null || fragment.selectedMedia.size() == 0) {
            return;
        }
        String videoPath = fragment.selectedMedia.get(0).path;
        String videoName = FileUtil.getFileName(videoPath);
        String dirPath = PathManager.getDir("audio");
        // The directory is joined to the name with no separator added; if getFileName gives
        // clip.mp4 and removeExtension gives clip, the output is dirPath followed by clip.m4a.
        String audioPath = dirPath + FileUtil.removeExtension(videoName) + ".m4a";
        ProgressDialog2 dialog = new ProgressDialog2(fragment.getContext());
        dialog.showDialog();
        QhFFmpeg.getInstance().doHandleMedia(1, videoPath, audioPath, new ExtractCallback(this, dialog, audioPath));
    }
}
