/*
 * A lazily created singleton subclass fills in the credit hooks. Creating reuses or builds the
 * credit for the given clip path, rewinds the player and stores the credit in settings as a
 * non-image credit. Clearing blanks the clip path and removes the credit from settings.
 */
package com.media.editor.video;

import com.media.editor.video.data.QEMediaCredit;

public class TitleMediaController extends TitleAndTailerController{
    public static TitleMediaController instance;
    public static TitleMediaController getInstance() {
        if(instance==null){
            instance = new TitleMediaController();
        }
        return instance;
    }

    @Override
    public void createAndSetMediaCredit(String coverPath) {
        if(mMediaCredit==null){
            mMediaCredit = new QEMediaCredit(coverPath);
        }else{
            mMediaCredit.setClip(coverPath);
        }
        PlayerLayoutControler.getInstance().seekTo(0);

        VideoSettingController.getInstance().setMediaTitle(
                mMediaCredit, false);
    }

    @Override
    public void clearMediaCredit() {
        if(mMediaCredit!=null){
            // The object is kept with an empty clip, so a later create points it at a new path
            // instead of allocating.
            mMediaCredit.setClip("");
        }
        VideoSettingController.getInstance().setMediaTitle(
                null, false);
    }
}
