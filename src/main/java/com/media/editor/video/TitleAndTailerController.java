/*
 * Manages an opening credit clip shared with the settings singleton. generateVideo either builds a
 * credit from text or clears it through two abstract hooks, then refreshes the player's loading
 * state and right-hand time label from the player's total duration. The shared mMediaCredit field
 * holds the current credit. setCover fetches the credit already stored in settings, creates it or
 * points it at a cover path, rewinds the player to 0 and stores it back flagged as an image
 * credit. calculateRatio reads the project resolution from the same singleton to pick an
 * aspect-ratio label.
 */
package com.media.editor.video;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.QEMediaCredit;

public abstract class TitleAndTailerController {

    public static final String TAG = "mediacredit";
    public QEMediaCredit mMediaCredit;
    public String outputFile;
    public String indexName;

    /**
     * Aspect-ratio labels; the name field carries the string that calculateRatio returns, e.g.
     * RATIO_16_9 gives "16_9".
     */
    public enum Ratio
    {
        RATIO_16_9("16_9"), RATIO_1_1("1_1"), RATIO_9_16("9_16");

        public String name;

        Ratio(String name) {
            this.name = name;
        }
    }

    public void cancelGenVideo() {
        editor_context.getInstance().cancelMake();
    }

    /**
     * A null or empty content takes the clear branch, and any other text goes to the subclass
     * hook. The player refresh runs in both cases, so the time label follows whatever the credit
     * change did to the total duration.
     */
    public void generateVideo(Bitmap bitmap, String path, long duration, String content) {
        if (!TextUtils.isEmpty(content)) {
            createAndSetMediaCredit(content);
        }else{
            clearMediaCredit();
        }
        updatePlayer();
    }

    /**
     * Returns 0 while mMediaCredit is still null.
     */
    public long getDuration(){
        if(mMediaCredit!=null){
            return mMediaCredit.getDuration();
        }
        return 0;
    }

    private void updatePlayer() {
        PlayerLayoutControler.getInstance().hideLoading();
        long duration = PlayerLayoutControler.getInstance().getDuration();
        // The player's long duration is narrowed to int for the label.
        PlayerLayoutControler.getInstance().setRightTime((int) duration);
    }

    public abstract void createAndSetMediaCredit(String content);
    public abstract void clearMediaCredit();

    public void setCover(String coverPath){
        // Starts from the credit stored in settings rather than the local field, so an existing
        // title object is reused and pointed at the new path instead of a second one being built.
        mMediaCredit = VideoSettingController.getInstance().getMediaTitle();
        if(mMediaCredit==null){
            mMediaCredit = new QEMediaCredit(coverPath);
        }else{
            mMediaCredit.setClip(coverPath);
        }
        PlayerLayoutControler.getInstance().seekTo(0);

        // true marks this as an image credit, whereas the subclass text path passes false.
        VideoSettingController.getInstance().setMediaTitle(
                mMediaCredit, true);
    }

    public void clearCover(){

    }


    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    /**
     * Only orientation counts: 1280x720 gives "16_9", 720x1280 gives "9_16", equal sides give
     * "1_1", and 1000x900 also yields "16_9".
     */
    public String calculateRatio(){
        String ratio ;
        if (VideoSettingController.getInstance().getResolutionWidth() > VideoSettingController.getInstance().getResolutionHeight()){
            ratio = Ratio.RATIO_16_9.name;
        }else if (VideoSettingController.getInstance().getResolutionWidth() < VideoSettingController.getInstance().getResolutionHeight()){
            ratio = Ratio.RATIO_9_16.name;
        }else{
            ratio = Ratio.RATIO_1_1.name;
        }
        return ratio;
    }



}
