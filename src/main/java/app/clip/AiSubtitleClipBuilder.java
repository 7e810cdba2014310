/*
 * Turns each media item's AI subtitle images into overlay clips on the editor's playlist.
 * buildAiSubtitleClips walks mediaList in order and keeps each sticker whose time range meets the
 * item's trimmed range. It clamps that range to offsets inside the item and asks the editor for
 * one image clip per sticker. placeSubtitleClip then converts the offsets to frames and places the
 * clip at the item's playlist start frame (from computeClipStartFrame) plus the offset. It also
 * sets a transform rectangle from the bitmap size and the sticker's bottom margin; the returned
 * list holds the created clips in the order they were made.
 */
package app.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.media.editor.record.RecordSubtitleStickerNew;
import com.media.editor.uiInterface.MediaData;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhVideoSettings;

import java.util.ArrayList;
import java.util.List;

public class AiSubtitleClipBuilder {
    public QhVideoEditor editor;
    public QhVideoSettings settings;
    public List<MediaData> mediaList;

    public AiSubtitleClipBuilder(QhVideoEditor editor, QhVideoSettings settings, List<MediaData> mediaList) {
        this.editor = editor;
        this.mediaList = mediaList;
        this.settings = settings;
    }
    public List<Clip> buildAiSubtitleClips(){
        List<Clip> outList = new ArrayList<>();
        for(int i = 0; i < mediaList.size(); ++i){
            //1:查找当前片段内有效的字幕
            MediaData curData = mediaList.get(i);
            // A null entry ends the whole scan and returns the clips built from earlier items, so
            // later items are never visited.
            if(null == curData){
                return outList;
            }
            int subTitleSize = curData.mlstAISubtilte.size();
            for (int j = 0 ; j < subTitleSize; ++j) {
                RecordSubtitleStickerNew sticker = curData.mlstAISubtilte.get(j);
                // Keeps a sticker that straddles beginTime, straddles endTime, or lies wholly
                // inside [beginTime, endTime]; a sticker spanning both ends matches the first
                // test.
                if(sticker.lStartTimeInClip < curData.beginTime && sticker.lEndTimeInClip > curData.beginTime
                        || sticker.lEndTimeInClip > curData.endTime && sticker.lStartTimeInClip < curData.endTime
                        || sticker.lStartTimeInClip >= curData.beginTime && sticker.lEndTimeInClip <= curData.endTime){

                    if(!TextUtils.isEmpty(sticker.strSubtitleBmpPath)){
                        // The start offset is floored at 1 ms and capped at the item's length;
                        // e.g. with begin 1000 and end 5000, sticker 800..2000 gives start max(1,
                        // -200) = 1.
                        long startMsLong = Math.max(1,sticker.lStartTimeInClip - curData.beginTime);
                        startMsLong = Math.min(startMsLong, (curData.endTime - curData.beginTime) );
                        startMsLong = Math.max(0,startMsLong);
                        // The end offset is capped one millisecond short of the item's length;
                        // with begin 1000 and end 5000, sticker 4500..6000 gives start 3500 and
                        // end min(1500, 3999) = 1500, while sticker 800..2000 gives end 1000.
                        long endMsLong =  Math.min(sticker.lEndTimeInClip - curData.beginTime, (curData.endTime - curData.beginTime - 1));
                        if(endMsLong > curData.endTime - curData.beginTime || endMsLong <0){
                            continue;
                        }
                        endMsLong = Math.max(0,endMsLong);
                        // A range that is empty or inverted after clamping is dropped before any
                        // clip is created.
                        if(endMsLong <=startMsLong) continue;
                        //2:创建字幕片段
                        Clip subtitleClip = addAiSubtitleClip(sticker.strSubtitleBmpPath,false);
                        // A null clip from the editor is skipped, so that sticker gets no clip and
                        // no placement.
                        if(null != subtitleClip){
                            outList.add(subtitleClip);

                            //3:循环赋值入点和出点
                            placeSubtitleClip(curData, subtitleClip, sticker, startMsLong, endMsLong);
                        }
                    }
                }
            }
        }
        return outList;
    }

    /**
     * 设置字幕片段的入点、出点、播放位置和显示区域
     */
    private void placeSubtitleClip(MediaData curData, Clip subtitleClip, RecordSubtitleStickerNew sticker, long inMillsByApp, long outMillsByApp) {
        int convertIn = (int) inMillsByApp;
        // Offsets are turned into frames at QhElement.FPS and then rescaled to the rate
        // speed_to_fps gives for speed 1.
        double fpsValue = QhElement.speed_to_fps(1, QhElement.FPS);
        //ms 转 frame，使用当前的fps
        convertIn = (int)QhElement.frame_to_frame(QhElement.ms_to_frame(convertIn,QhElement.FPS),QhElement.FPS, fpsValue);

        int convertOut = (int) outMillsByApp;
        convertOut = (int)QhElement.frame_to_frame(QhElement.ms_to_frame(convertOut,QhElement.FPS),QhElement.FPS, fpsValue);

        // A zero-length frame range is widened to one frame so the clip has a length.
        if(convertOut == convertIn){
            convertOut = convertOut + 1;
        }
        int totalFrames = ((int)QhElement.ms_to_frame(curData.getRealDuration(),QhElement.FPS));
        int clipFrames = convertOut - convertIn + 1;
        // The clip length is out − in + 1 frames, capped at the frames in the item's real
        // duration; the clip's own in/out start at 0, so only the playlist position carries the
        // offset.
        int outPoint = Math.min(clipFrames, totalFrames);
        subtitleClip.setInAndOut(0, outPoint - 1, false);
        int startFrames = computeClipStartFrame(curData);
        int startPlayList = convertIn + startFrames;
        subtitleClip.setPlaylistPosition(startPlayList, false);
        Log.d("aiSubtile","  time:"+(int) inMillsByApp + "  playPos"+startPlayList);
        //设置字幕的矩形区域，以像素和相对位置的百分比来写
        Filter transform = subtitleClip.createFilter("movit.transform");
        if(null != transform){
            // With no readable bitmap the method returns after the timing is set, leaving the
            // transform filter without a rectangle.
            Bitmap bp = BitmapFactory.decodeFile(sticker.strSubtitleBmpPath);
            if(bp == null){
                return;
            }
            int bpWidth = bp.getWidth();
            int bpHeight = bp.getHeight();
            float srcWidth = bpWidth;
            float bottom = sticker.fRatioToBottom;
            float renderWidth = settings.getResolutionWidth();
            float renderHeight = settings.getResolutionHeight();

            //将实际位置影射到会渲染后的实际坐标系下
            float scale =  renderWidth / sticker.nOrgWidth;
            bpWidth = (int)(bpWidth * scale);
            bpHeight = (int)(bpHeight * scale);

            float left = (float)(renderWidth - bpWidth) / 2;
            float top = renderHeight - (renderHeight * bottom) - bpHeight;
            RectF rect = new RectF(left, top, left + bpWidth, top + bpHeight);
            double centerX = rect.centerX() / renderWidth;
            double centerY = rect.centerY() / renderHeight;

            double xPix = QhElement.doubleValue(centerX * 100);
            double yPix = QhElement.doubleValue(centerY * 100);

            // Size is the unscaled bitmap width over nOrgWidth as a percentage, used for both the
            // width and height parts; 400 over 640 gives 62.5.
            double billWidth = srcWidth / sticker.nOrgWidth;
            billWidth = billWidth * 100;
            billWidth = QhElement.doubleValue(billWidth);
            String rectfValue = xPix + "%/" + yPix + "%:" + billWidth + "%x" + billWidth + "%";
            transform.set("transform_rect", rectfValue);
        }
    }
    private Clip addAiSubtitleClip(String strSubtitleBmpPath, boolean update) {
        return editor.addAISubtilteToPlayList(strSubtitleBmpPath, update);
    }
    /**
     * 计算当前片段起始帧
     *
     */
    private int computeClipStartFrame(MediaData currData){
        int totalFrame = 0;
        for (int i = 0; i < mediaList.size();++i){
            MediaData media = mediaList.get(i);
            // A null entry makes the start frame 0.
            if(media == null){
                return 0;
            }
            // Transition frames are subtracted before the id check, so the current item's own
            // transition also moves its start earlier; e.g. a 50-frame first item and a current
            // item with a 10-frame transition give 40.
            if (media.isExistTransition()) {
                totalFrame -= media.mFrametransition;
            }
            // If currData's id is never matched, the sum covers every item in the list.
            if(TextUtils.equals(media.getId(),currData.getId())){
                break;
            }
            totalFrame += QhElement.ms_to_frame(media.getRealDuration(),QhElement.FPS);
        }
        return totalFrame;
    }
}
