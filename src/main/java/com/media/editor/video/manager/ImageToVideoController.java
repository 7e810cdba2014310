/*
 * Turns each image item (type 1) of a media list into a three-second video, one at a time.
 * genVideos queues the images in imageList and starts genVideo on the head. genVideo takes that
 * head into curMediaBean, decodes a bitmap and passes it to ImageToVideoUtil.generateVideo along
 * with the shared listener. The listener's callbacks store the result on the item, then either
 * start the next queued item or call the subclass's onGenCompleted once the queue is empty.
 * isGening ties the chain together: cancelGen clears it, and callbacks that arrive afterwards
 * return without moving on.
 */
package com.media.editor.video.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.cloud.config.BitmapSaver;
import app.cloud.config.DigestUtil;

import com.media.editor.scan.MediaBean;
import com.media.editor.util.FileUtil;
import com.media.editor.video.OnVideoMakerListener;
import com.media.editor.video.util.ImageToVideoUtil;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhMediaInfo;

import common.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ImageToVideoController{
    public Map<String, MediaBean> imageMap = new ConcurrentHashMap<>();
    /**
     * Filled only by checkHasImage; genVideos does not read it.
     */
    public int count = 0;
    public List<MediaBean> medialist;
    public List<MediaBean> imageList = new ArrayList<>();
    public boolean isGening;

    public ImageToVideoController(List<MediaBean> medialist) {
        this.medialist = medialist;
    }

    public void cancelGen(){
        if (isGening){
            isGening = false;
            Logger2.info("Ferro","=cancel gen video");
            ImageToVideoUtil.cancelGenVideo();
        }
    }

    /**
     * Counts type-1 items and reports whether there are any, without touching imageList.
     */
    public boolean checkHasImage(){
        count = 0;
        for (int i = 0; i < medialist.size(); i++) {
            MediaBean mediaBean = medialist.get(i);
            if (mediaBean.type == 1){
                count++;
            }
        }
        return count > 0;
    }

    /**
     * Appends the image items in list order. With none, onGenCompleted runs at once and isGening
     * stays false.
     */
    public void genVideos(){
        for (int i = 0; i < medialist.size(); i++) {
            MediaBean mediaBean = medialist.get(i);
            if (mediaBean.type == 1){
                imageList.add(mediaBean);
            }
        }
        if (imageList.size() > 0){
            isGening = true;
            genVideo(0);
        }else {
            onGenCompleted();
        }


    }

    public MediaBean curMediaBean;

    public boolean needScale = true;
    /**
     * Every caller passes 0, so this takes the queue head. The item leaves imageList before
     * generation, which is why onMakeError can put it back to retry.
     */
    private void genVideo(int index){
        curMediaBean = imageList.remove(index);//顺次取
        Bitmap bitmap = null;
        long duration = 3000;
        if (needScale){
            bitmap = BitmapSaver.decodeScaled(curMediaBean.path, 1280, 720, false);
        }else {
            bitmap = BitmapFactory.decodeFile(curMediaBean.path);
        }
        // The cache name is a digest of the source path, so one image always maps to the same .mp4
        // under videocache.
        String videoPath = FileUtil.getDirectory("videocache").getAbsolutePath() + File.separator + DigestUtil.digest(curMediaBean.path)+".mp4";
        boolean result = ImageToVideoUtil.generateVideo(bitmap,videoPath,duration, mListener);
        // On a false result no listener callback is waited for: the expected path is stored on the
        // item, and the next item (or completion) runs directly by recursion.
        if (!result){
            curMediaBean.videoPath = videoPath;
            // getData only peeks at the head; the genVideo(0) call below is what removes it.
            MediaBean data = getData();
            if (data == null){
                onGenCompleted();
            }else {
                genVideo(0);
            }

        }
    }

    public OnVideoMakerListener mListener = new OnVideoMakerListener(){

        @Override
        public void onMakeProgress(int percentage) {
        }

        @Override
        public void onMakeCompleted(String outputFile) {
            // A file with no positive duration is deleted, and the item gets a null videoPath.
            if (!checkValidVideo(outputFile)){
                FileUtil.deleteFile(outputFile);
                Logger2.error("Ferro","onMakeCompleted video invalid :"+outputFile);
                outputFile = null;
            }
            if (!isGening){//当取消队列后，就不再接着这个队列走，就无视队列这个任务了
                return;
            }
            if (curMediaBean != null){
                curMediaBean.videoPath = outputFile;
            }
            // Each success restores scaled decoding, so a fallback to full decoding lasts for one
            // item only.
            needScale = true;
            MediaBean data = getData();
            if (data == null){
                if (isGening){//只有当这个队列走完，并且队列还没被取消，才调用
                    onGenCompleted();
                    // Clearing the flag after completion makes a later cancelGen a no-op.
                    isGening = false;
                }
            }else {
                genVideo(0);
            }
        }

        @Override
        public void onMakeError(QhException e) {
            if (!isGening){//当取消队列后，就不再接着这个队列走，就无视队列这个任务了
                return;
            }
            // A first failure puts the current item back at the head and turns off scaling for the next
            // decode. A failure while needScale is already false drops the item.
            if (needScale){
                needScale = false;
                imageList.add(0, curMediaBean);
            }

            MediaBean data = getData();
            if (data == null){
                if (isGening){//只有当这个队列走完，并且队列还没被取消，才调用
                    onGenCompleted();
                    isGening = false;
                }
            }else {
                genVideo(0);
            }
            Logger2.error("Ferro","onMakeError "+e.getErrorCode()+" "+e.getMessage());
        }
    };

    /**
     * Returns the next queued item without removing it, or null when the queue is empty.
     */
    public MediaBean getData(){
        if (imageList.size()>0){
            return imageList.get(0);
        }else {
            return null;
        }
    }

    /**
     * A video counts as valid only if QhMediaInfo reports a duration above zero.
     */
    private boolean checkValidVideo(String videoPath){
        QhMediaInfo mediaInfo = new QhMediaInfo(videoPath);
        long duration = mediaInfo.getDuration();
        if (duration > 0){
            return true;
        }
        return false;
    }
    public abstract void onGenCompleted();

}
