/*
 * Shows the clips imported into the editor as a reorderable grid with a preview player, and turns
 * lists of MediaBean into MediaData entries in the shared EditorController clip list. The import
 * methods clear that list, fill one MediaData per bean and pick a default output resolution from
 * the first item. Then they write the settings and either notify EditorController or reset the
 * engine. buildItemList converts clipList into grid tile maps read by DragGridAdapter, and the tap
 * and drag callbacks feed selection and new order back to the player and EditorController.
 * onViewCreated must run loadClips before initView, because the preview, count and time labels
 * read clipList and totalDuration.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import common.log.DebugLog;
import app.clip.FlowLogToFile;
import app.fragment.FragmentBridge;
import app.fragment.OnAddResListener;
import core.common.app.navigation.PlaybackHost;
import app.fragment.SelectGridHelper;
import app.cloud.config.DurationFormatter;
import app.media.editor.monitor.ImportTimer;
import core.common.app.widget.grid.DragViewListener;
import com.media.editor.view.dragview.DragGridAdapter;

import common.log.Logger2;

import com.media.editor.R;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.view.dragview.DragGridView;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.QhMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_Sort extends Fragment implements OnAddResListener, PlaybackHost.PlaybackCallback {

    public Context context;
    public RelativeLayout previewLayout;
    /**
     * Tile maps for the grid. Clip tiles carry item_index (clip position when the list was built),
     * item_image, item_text, item_choice and item_video. The add tile carries only item_image_id
     * and item_addbutton and has no item_index. DragGridAdapter receives this same list object, so
     * it is cleared and refilled rather than reassigned.
     */
    public List<HashMap<String, Object>> itemList = new ArrayList<>();       // 列表项数据
    /**
     * Points at EditorController's list and is re-read after every import, so edits made through
     * either reference are shared.
     */
    public List<MediaData> clipList;          // 媒体数据列表
    public View rootView;                    // 主视图根节点
    /**
     * Selection passed on to the resource picker and to Fragment_Edit.
     */
    public ArrayList<SelectGridHelper.SelectResultItem> resList;   // 选中项列表
    /**
     * Milliseconds; buildItemList counts each image as 3000 regardless of its own length.
     */
    public long totalDuration;// 总时长

    public Fragment_SelectItems selectItems;

    public Fragment_SelectRes selectRes;

    public Fragment_Select selectFragment;

    public PlayerLayoutControler playerController;   // 播放控制器
    public DragGridAdapter dragAdapter;
    /**
     * Holds the index field of the selected clip rather than a grid position; buildItemList resets
     * it to 0.
     */
    public int choiceIndex = -1; // 当前选中的索引
    /**
     * Grid position currently in the preview; resetPreviewView restores it and the add-tile click
     * re-marks its tile as chosen.
     */
    public int playIndex;    // 当前播放的索引

    /**
     * 准备预览播放
     * @param index 目标剪辑索引
     */
    private void preparePreview(int index) {
        // An out-of-range index or a missing player makes this a no-op and leaves playIndex
        // unchanged. Otherwise the right-hand time becomes the clip's valid duration and the seek
        // bar returns to 0 before the player prepares that clip.
        if(clipList != null && clipList.size() > index && playerController != null) {
            playerController.setRightTime((int) clipList.get(index).getVaildDuration());
            playerController.setSeekBarProgress(0);
            playerController.setCurrentPlayIndex(index);
            playerController.previewPrepare(index);
            playIndex = index;
        }
    }
    /**
     * 初始化预览播放器
     */
    private void initPreviewView(){
        // The player is a shared singleton whose view is re-parented into previewLayout.
        // removePreviewView must clear the layout before another addView, because Android throws
        // if the view still has a parent.
        playerController = PlayerLayoutControler.getInstance();
        View view = playerController.getView();
        previewLayout.addView(view);
        // The surface is sized to the output resolution, so an import that sets the resolution has
        // to happen before this view is built.
        int screenWidth = VideoSettingController.getInstance().getResolutionWidth();
        int screenHeight = VideoSettingController.getInstance().getResolutionHeight();
        playerController.setSurfaceView(screenWidth,screenHeight);
        playerController.setSeekBarProgress(0);
        // Opening always previews the first clip.
        preparePreview(0);
    }
    /**
     * 初始化视图组件
     * @param view 视图对象
     */
    private void initView(View view) {
        RelativeLayout sortLayout = view.findViewById(R.id.layout_sort);
        // previewLayout must be assigned before initPreviewView adds the player view to it.
        previewLayout = view.findViewById(R.id.rl_pre_layout);
        initPreviewView();
        // Relies on totalDuration already computed by buildItemList during loadClips.
        updateCountAndTime();
        initDragGrid(view);
        // The Next button hands the current selection and both picker fragments to the editing
        // screen.
        view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToEdit(resList, selectItems, selectRes);
            }
        });
    }
    /**
     * 移除预览播放器
     */
    private void removePreviewView(){
        // Resets the player before detaching its view so nothing keeps rendering into a removed
        // surface.
        playerController.resetPlayer();
        previewLayout.removeAllViews();
    }
    /**
     * 重置预览播放器
     */
    private void resetPreviewView(){
        // If the previously previewed position still exists, the view is re-attached at that clip.
        // Otherwise a full re-init starts again from clip 0.
        if(clipList != null && clipList.size() > playIndex){
            View view = playerController.getView();
            previewLayout.addView(view);
            preparePreview(playIndex);
        } else {
            initPreviewView();
        }
    }
    /**
     * 加载剪辑数据列表
     */

    private void loadClips() {
        // Shares EditorController's list instead of copying it.
        clipList = EditorController.getInstance().getClipList();
        buildItemList();
    }

    /**
     * 构建列表项数据
     * 根据剪辑数量构建网格项，添加"+"按钮（最多8项）
     */
    private void buildItemList() {
        // Resets selection so only the first tile is marked chosen.
        choiceIndex = 0;
        itemList.clear();
        this.totalDuration = 0;
        // Worked example: a video with valid duration 5000 followed by an image gives
        // totalDuration 5000 + 3000 = 8000. The image tile's own text still shows its
        // getVaildDuration.
        for(int i = 0; i < clipList.size(); i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("item_index", i);
            item.put("item_image", clipList.get(i).thumbImage);
            item.put("item_text", DurationFormatter.formatDuration(Long.valueOf(clipList.get(i).getVaildDuration())));
            // Only the tile at index 0 starts as chosen, matching choiceIndex.
            item.put("item_choice", i == choiceIndex);
            item.put("item_video", clipList.get(i).type == 0);
            // 非视频按默认3秒计算
            if(clipList.get(i).type == 0) {
                totalDuration += clipList.get(i).getVaildDuration();
            } else {
                totalDuration += 3000L;
            }
            itemList.add(item);
        }
        // 添加"+"按钮，最多显示8个项
        if(itemList.size() < 8) {
            HashMap<String, Object> addItem = new HashMap<>();
            addItem.put("item_image_id", R.drawable.media_add);
            addItem.put("item_addbutton", true);
            itemList.add(addItem);
        }
    }

    /**
     * 刷新网格适配器
     */
    private void refreshAdapter() {
        // dragAdapter is null until initDragGrid runs, so early refreshes are skipped.
        if(dragAdapter != null) {
            dragAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新文件数量和总时长显示
     */
    private void updateCountAndTime() {
        // Does nothing before onViewCreated sets rootView; when it runs, clipList must already be
        // non-null.
        if(rootView != null){
            TextView tvCount = rootView.findViewById(R.id.tv_file_count);
            TextView tvTime = rootView.findViewById(R.id.tv_file_time);
            tvCount.setText(String.format("%d", clipList.size()));
            tvTime.setText(DurationFormatter.formatDuration(Long.valueOf(totalDuration)));
        }
    }

    /**
     * Required by the playback callback interface; nothing is done on clear.
     */
    @Override
    public void onCleared() {
    }

    /**
     * 设置Context
     * @param context 上下文对象
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置默认分辨率（当用户未设置时）
     * @param widthOld 素材原始宽度
     * @param heightOld 素材原始高度
     */
    public void setResolutionFromSize(int widthOld, int heightOld){
        // Acts only when both resolution values are -1, meaning none is set yet. It fixes the
        // short side at 720 and scales the long side with integer division. Examples: 1920x1080
        // gives 1280x720; 1001x720 gives 1001, rounded down to 1000x720. A zero source dimension
        // on the divided side throws ArithmeticException.
        int widthNew;
        int heightNew;
        int BaseShowW=VideoSettingController.getInstance().getResolutionWidth();
        int BaseShowH=VideoSettingController.getInstance().getResolutionHeight();
        DebugLog.d("xyz02", "Fragment_Sort--setSetting--BaseShowFrameWidth->"+BaseShowW+"-BaseShowFrameHeight->"+BaseShowH);
        if (BaseShowW==-1&&BaseShowH==-1){
            // Equal sides take the portrait branch, so 1080x1080 becomes 720x720.
            if (widthOld>heightOld){//横屏
                heightNew=720;//固定短边720
                widthNew=widthOld*heightNew/heightOld;//原始宽高比->更改后宽度
                // An odd computed side is rounded down by one so both output sides are even.
                if(widthNew%2==1){
                    widthNew=widthNew-1;
                }
            }else {//竖屏
                widthNew=720;//固定短边720
                heightNew=heightOld*widthNew/widthOld;//原始宽高比->更改后高度
                if(heightNew%2==1){
                    heightNew=heightNew-1;
                }
            }

            VideoSettingController.getSimpleInstance().setResolution(widthNew, heightNew);
            DebugLog.d("xyz02", "Fragment_Sort-setSetting-原尺寸比例-w_new->" + widthNew+"-h_new->"+heightNew);
        }
    }
    /**
     * 按比例设置默认分辨率
     * @param widthOld 素材原始宽度
     * @param heightOld 素材原始高度
     */
    public void setResolutionFromRatio(int widthOld, int heightOld){
        // Unlike setResolutionFromSize, this always overwrites the resolution using ratio buckets.
        // Example: 1080x1920 gives about 0.5625, under 0.65, so 720x1280; 1920x1080 gives about
        // 1.78, so 1280x720. A zero height gives Infinity, which maps to 1280x546. 0/0 gives NaN,
        // which matches no branch and sets nothing.
        double ratio=(float)widthOld/heightOld;
        if (ratio<0.5){
            VideoSettingController.getSimpleInstance().setResolution(624, 1280); //0.4875
        }else if(ratio<0.55){
            VideoSettingController.getSimpleInstance().setResolution(640, 1280); //0.5
        }else if (ratio<0.65){
            VideoSettingController.getSimpleInstance().setResolution(720, 1280); //0.5625
        }else if(ratio<0.85){
            VideoSettingController.getSimpleInstance().setResolution(720, 960); //0.75
        }else if (ratio<1.15){
            VideoSettingController.getSimpleInstance().setResolution(720, 720);//1
        }else if(ratio<1.5){
            VideoSettingController.getSimpleInstance().setResolution(960, 720); //1.333
        }else if (ratio<1.9){
            VideoSettingController.getSimpleInstance().setResolution(1280, 720); //1.777
        }else if(ratio<2.03){
            VideoSettingController.getSimpleInstance().setResolution(1280, 640);//2
        }else if (ratio<2.25){
            VideoSettingController.getSimpleInstance().setResolution(1280, 624); //2.051
        }else if(ratio>=2.25){
            VideoSettingController.getSimpleInstance().setResolution(1280, 546); //2.344
        }
    }

    /**
     * 导入媒体到剪辑列表
     * @param medialist 媒体列表
     * @param sellist 选中项列表
     */
    public void importMedia(List<MediaBean> medialist,ArrayList<SelectGridHelper.SelectResultItem> sellist){
        // fastMode false means every bean is imported and null is returned.
        importMediaSync(medialist,sellist,false);
    }

    public MediaData importMediaWithCallback(List<MediaBean> medialist,
                                             ArrayList<SelectGridHelper.SelectResultItem> sellist,
                                             boolean firstOnly,
                                             boolean skipDimensionCheck,
                                             UIUpdateCallback uiUpdateCallback) {
        // Clears the shared clip list and rebuilds it. Types 0 and 2 are probed as video and type
        // 1 as an image; any other type leaves an empty path and is dropped. Unless
        // skipDimensionCheck is set, the first item picks the default resolution. Example: a
        // stored 1920x1080 video with rotation 90 passes 1080x1920 and yields 720x1280.
        ImportTimer.startTime = System.currentTimeMillis();
        resList = sellist;
        editor_context.getInstance().mediaBeans = medialist;
        EditorController.getInstance().getClipList().clear();
        MediaData result = null;
        for(int i = 0; i < medialist.size(); i++){
            MediaBean mediaBean = medialist.get(i);
            MediaData mediaData = new MediaData();
            mediaData.index = i;
            QhMediaInfo info;
            if(mediaBean.type == 0 || mediaBean.type == 2){
                info = fillDataFromBean(mediaData, mediaBean);
                if (!skipDimensionCheck && i == 0){
                    if (info.getDirect() == 90 || info.getDirect() == 270){
                        setResolutionFromSize(mediaData.frame_height, mediaData.frame_width);
                    }else{
                        setResolutionFromSize(mediaData.frame_width, mediaData.frame_height);
                    }
                }
            }else if(mediaBean.type == 1){
                info = fillImageData(mediaData, mediaBean);
                if (!skipDimensionCheck && i == 0){
                    setResolutionFromSize(info.getWidth(), info.getHeight());
                }
            }
            // Items without a path are skipped, but index was already set to i, so the indices of
            // kept clips can have gaps.
            if (!TextUtils.isEmpty(mediaData.path)) {
                EditorController.getInstance().getClipList().add(mediaData);
            }
            // 只处理第一个媒体并返回它；图片保留默认的endTimeOld标记值
            if(firstOnly){
                if(mediaData.type == 1 && mediaData.endTimeOld == 10000000L){
                }else{
                    mediaData.endTimeOld = mediaData.endTime;
                }
                result = mediaData;
                break;
            }
        }
        // Unlike importMediaSync, this ends by resetting the editor engine with the supplied
        // callback instead of notifying EditorController.
        clipList = EditorController.getInstance().getClipList();
        VideoSettingController.getInstance().listToFile();
        editor_context.getInstance().resetEngine(true, uiUpdateCallback, true);
        return result;
    }

    /**
     * Reuses a bean's existing mediaData object when present and only overwrites its index, so
     * that object is changed in place. Otherwise only types 0 and 1 are filled. No default
     * resolution is chosen here.
     */
    public void loadMediaList(List<MediaBean> medialist,
                              ArrayList<SelectGridHelper.SelectResultItem> sellist) {
        ImportTimer.startTime = System.currentTimeMillis();
        resList = sellist;
        editor_context.getInstance().mediaBeans = medialist;
        EditorController.getInstance().getClipList().clear();
        for(int i = 0; i < medialist.size(); i++){
            MediaBean mediaBean = medialist.get(i);
            MediaData mediaData = new MediaData();
            if (mediaBean.mediaData != null){
                mediaData = mediaBean.mediaData;
                mediaData.index = i;
            }else{
                mediaData.index = i;
                if(mediaBean.type == 0){
                    fillDataFromBean(mediaData, mediaBean);
                }else if(mediaBean.type == 1){
                    fillImageData(mediaData, mediaBean);
                }
            }
            if (!TextUtils.isEmpty(mediaData.path)) {
                EditorController.getInstance().getClipList().add(mediaData);
            }
        }
        clipList = EditorController.getInstance().getClipList();
        VideoSettingController.getInstance().listToFile();
        EditorController.getInstance().notifyClipChanged();
    }

    /**
     * Same import with no UI callback passed to the engine reset.
     */
    public MediaData importMediaDefault(List<MediaBean> list,
                                        ArrayList<SelectGridHelper.SelectResultItem> list1,
                                        boolean firstOnly,
                                        boolean skipDimensionCheck) {
        return importMediaWithCallback(list, list1, firstOnly, skipDimensionCheck, null);
    }

    /**
     * Passes its arguments straight through to importMediaWithCallback unchanged.
     */
    public MediaData importMediaWithCallbackAlt(
                                        List<MediaBean> list,
                                        ArrayList<SelectGridHelper.SelectResultItem> list1,
                                        boolean firstOnly,
                                        boolean skipDimensionCheck,
                                        UIUpdateCallback uiUpdateCallback) {
        return importMediaWithCallback(list, list1, firstOnly, skipDimensionCheck, uiUpdateCallback);
    }

    /**
     * Probes the file again for video rotation so an upright size reaches setResolutionFromSize.
     * Images use their frame size directly, and other types change nothing. Like that method, it
     * has no effect once a resolution is set.
     */
    public void applyResolutionForData(MediaData mediaData) {
        if(mediaData.type == 0){
            QhMediaInfo inf = new QhMediaInfo(mediaData.path);
            if (inf.getDirect() == 90 || inf.getDirect() == 270){
                setResolutionFromSize(mediaData.frame_height, mediaData.frame_width);
            }else{
                setResolutionFromSize(mediaData.frame_width, mediaData.frame_height);
            }
        } else if(mediaData.type == 1){
            setResolutionFromSize(mediaData.frame_width, mediaData.frame_height);
        }
    }

    /**
     * 同步导入媒体到剪辑列表
     * @param medialist 媒体列表
     * @param sellist 选中项列表
     */
    public MediaData importMediaSync(List<MediaBean> medialist, ArrayList<SelectGridHelper.SelectResultItem> sellist,boolean fastMode){
        // Same flow as importMediaWithCallback, but only type 0 is probed as video, so a type 2
        // bean keeps an empty path and is dropped. The first item always proposes a resolution,
        // and the method ends with notifyClipChanged instead of an engine reset.
        ImportTimer.startTime = System.currentTimeMillis();
        resList = sellist;
        editor_context.getInstance().mediaBeans = medialist;
        EditorController.getInstance().getClipList().clear();
        MediaData result = null;
        for(int i = 0; i < medialist.size(); i++){
            MediaBean mediaBean = medialist.get(i);
            MediaData mediaData = new MediaData();
            mediaData.index = i;
            QhMediaInfo info;
            if(mediaBean.type == 0){
                info = fillDataFromBean(mediaData, mediaBean);
                if(i == 0){
                    if (info.getDirect() == 90 || info.getDirect() == 270){
                        setResolutionFromSize( mediaData.frame_height, mediaData.frame_width);
                    }else{
                        setResolutionFromSize( mediaData.frame_width, mediaData.frame_height);
                    }
                }
            }else if(mediaBean.type == 1){
                info = fillImageData(mediaData, mediaBean);
                if(i == 0){
                    setResolutionFromSize(info.getWidth(), info.getHeight());
                }
            }
            if (!TextUtils.isEmpty(mediaData.path)) {
                EditorController.getInstance().getClipList().add(mediaData);
            }
            // fastMode behaves like firstOnly: it stops after the first bean and returns it.
            if(fastMode){
                if(mediaData.type == 1 && mediaData.endTimeOld == 10000000L){
                }else{
                    mediaData.endTimeOld = mediaData.endTime;
                }
                result = mediaData;
                break;
            }
        }
        clipList = EditorController.getInstance().getClipList();
        VideoSettingController.getInstance().listToFile();
        EditorController.getInstance().notifyClipChanged();
        return result;
    }
    /**
     * 从MediaBean填充MediaData
     * @param mediaData 目标媒体数据
     * @param mediaBean 原始媒体信息
     * @return QhMediaInfo 媒体信息
     */
    public static QhMediaInfo fillDataFromBean(MediaData mediaData, MediaBean mediaBean) {
        // The trim range covers the whole file, from 0 to the probed duration, with endTimeOld and
        // originalDuration copying it. frame_width and frame_height keep the stored orientation,
        // while video_width and video_height are upright. Example: a stored 1920x1080 video with
        // rotation 90 gives frame 1920x1080 and video 1080x1920.
        QhMediaInfo info = new QhMediaInfo(mediaBean.path);
        mediaData.beginTime = 0;
        mediaData.endTime = info.getDuration();
        mediaData.endTimeOld = mediaData.endTime;
        mediaData.duratioin = info.getDuration();
        mediaData.originalDuration = mediaData.duratioin;
        mediaData.FPS = (int) info.getFPS();
        mediaData.frame_width = info.getWidth();
        mediaData.frame_height = info.getHeight();

        mediaData.setDirect(info);
        mediaData.type = mediaBean.type;
        mediaData.path = mediaBean.path;
        mediaData.thumbPath = mediaBean.thumbPath;
        if (info.getDirect() == 90 || info.getDirect() == 270){
            mediaData.video_width = info.getHeight();
            mediaData.video_height = info.getWidth();
        }else{
            mediaData.video_width = info.getWidth();
            mediaData.video_height = info.getHeight();
        }
        return info;
    }

    /**
     * Takes an already-probed info object instead of opening the file, and leaves index,
     * video_width and video_height at their defaults.
     */
    public static MediaData createDataFromInfo(QhMediaInfo info, MediaBean mediaBean){
        MediaData mediaData = new MediaData();
        mediaData.beginTime = 0;
        mediaData.endTime = info.getDuration();
        mediaData.endTimeOld = mediaData.endTime;
        mediaData.duratioin = info.getDuration();
        mediaData.originalDuration = mediaData.duratioin;
        mediaData.FPS = (int) info.getFPS();
        mediaData.frame_width = info.getWidth();
        mediaData.frame_height = info.getHeight();
        mediaData.type = mediaBean.type;
        mediaData.path = mediaBean.path;
        mediaData.setDirect(info);
        mediaData.thumbPath = mediaBean.thumbPath;
        return mediaData;
    }

    /**
     * Uses the given duration for the trim end and all duration fields and sets bLoop. The file's
     * real length is kept in during_original_fixed. Example: a 2000 file asked for 6000 gets
     * endTime 6000 and during_original_fixed 2000.
     */
    public static QhMediaInfo fillDataWithEndTime(MediaData mediaData, MediaBean mediaBean, long duration) {
        QhMediaInfo info = new QhMediaInfo(mediaBean.path);
        mediaData.beginTime = 0;
        mediaData.endTime = duration;
        mediaData.endTimeOld = duration;
        mediaData.duratioin = duration;
        mediaData.originalDuration = mediaData.duratioin;
        mediaData.FPS = (int) info.getFPS();
        mediaData.frame_width = info.getWidth();
        mediaData.frame_height = info.getHeight();
        mediaData.setDirect(info);
        mediaData.type = mediaBean.type;
        mediaData.path = mediaBean.path;
        mediaData.thumbPath = mediaBean.thumbPath;
        mediaData.bLoop = true;
        mediaData.during_original_fixed = info.getDuration();
        if (info.getDirect() == 90 || info.getDirect() == 270){
            mediaData.video_width = info.getHeight();
            mediaData.video_height = info.getWidth();
        }else{
            mediaData.video_width = info.getWidth();
            mediaData.video_height = info.getHeight();
        }
        return info;
    }

    /**
     * 从MediaBean填充图片MediaData（默认3秒）
     * @param mediaData 目标媒体数据
     * @param mediaBean 原始媒体信息
     * @return QhMediaInfo 媒体信息
     */
    public static QhMediaInfo fillImageData(MediaData mediaData, MediaBean mediaBean) {
        // Images get a fixed 3000 trim end and FPS 10. endTimeOld gets the 10000000L value that
        // the firstOnly and fastMode branches test for; originalDuration is not set here.
        QhMediaInfo info = new QhMediaInfo(mediaBean.path);
        mediaData.beginTime = 0;
        mediaData.endTime = 3000;
        mediaData.endTimeOld = 10000000L;
        mediaData.duratioin = mediaData.endTime;
        mediaData.FPS = 10;
        mediaData.frame_width = info.getWidth();
        mediaData.frame_height = info.getHeight();
        mediaData.type = mediaBean.type;
        mediaData.thumbPath = mediaBean.thumbPath;
        mediaData.setDirect(info);
        // 图片添加至工程时默认时长设置为3秒
        mediaData.path = mediaBean.path;
        if (info.getDirect() == 90 || info.getDirect() == 270){
            mediaData.video_width = info.getHeight();
            mediaData.video_height = info.getWidth();
        }else{
            mediaData.video_width = info.getWidth();
            mediaData.video_height = info.getHeight();
        }

        return info;
    }

    /**
     * Unlike fillImageData, endTimeOld takes the given duration, so this item never carries the
     * 10000000L value.
     */
    public static QhMediaInfo fillImageDataWithEndTime(MediaData mediaData, MediaBean mediaBean,long duration) {
        QhMediaInfo info = new QhMediaInfo(mediaBean.path);
        mediaData.beginTime = 0;
        mediaData.endTime = duration;
        mediaData.endTimeOld = duration;
        mediaData.duratioin = duration;
        mediaData.FPS = 10;
        mediaData.frame_width = info.getWidth();
        mediaData.frame_height = info.getHeight();
        mediaData.type = mediaBean.type;
        mediaData.thumbPath = mediaBean.thumbPath;
        mediaData.path = mediaBean.path;
        mediaData.setDirect(info);
        if (info.getDirect() == 90 || info.getDirect() == 270){
            mediaData.video_width = info.getHeight();
            mediaData.video_height = info.getWidth();
        }else{
            mediaData.video_width = info.getWidth();
            mediaData.video_height = info.getHeight();
        }
        return info;
    }

    /**
     * 按比例设置默认分辨率
     * @param scale 素材比例
     */
    public void changeScale(float scale)
    {
        // Same buckets as setResolutionFromRatio, but takes the ratio directly and writes through
        // getInstance. Example: 0.75 is under 0.85, so 720x960; 1.0 gives 720x720. NaN matches no
        // branch.
        DebugLog.d("xyz02", "Fragment_Sort--changeScale--scale->"+scale);
        if (scale<0.5){
            VideoSettingController.getInstance().setResolution(624, 1280); //0.4875
        }else if(scale<0.55){
            VideoSettingController.getInstance().setResolution(640, 1280); //0.5
        }else if (scale<0.65){
            VideoSettingController.getInstance().setResolution(720, 1280); //0.5625
        }else if(scale<0.85){
            VideoSettingController.getInstance().setResolution(720, 960); //0.75
        }else if (scale<1.15){
            VideoSettingController.getInstance().setResolution(720, 720);//1
        }else if(scale<1.5) {
            VideoSettingController.getInstance().setResolution(960, 720); //1.333
        }else if (scale<1.9){
            VideoSettingController.getInstance().setResolution(1280, 720); //1.777
        }else if(scale<2.03) {
            VideoSettingController.getInstance().setResolution(1280, 640);//2
        }else if (scale<2.25){
            VideoSettingController.getInstance().setResolution(1280, 624); //2.051
        }else if(scale>=2.25) {
            VideoSettingController.getInstance().setResolution(1280, 546); //2.344
        }
    }


    /**
     *刷新视图
     * @param list 媒体列表
     * @param reslist 选中项列表
     */
    public void refreshList(List<MediaBean> list,  ArrayList<SelectGridHelper.SelectResultItem> reslist) {
        // Re-imports the whole list, clearing the shared clips, before buildItemList reads them.
        // Selection and preview therefore return to the first clip.
        importMedia(list, reslist);
        buildItemList();                    // 重建列表项
        updateCountAndTime();               // 更新统计信息
        refreshAdapter();                   // 刷新适配器
        preparePreview(0);               // 设置第一个为预览项
    }

    /**
     * 初始化可拖拽的网格视图
     * 支持拖拽排序和点击选择
     */
    private void initDragGrid(View view){
        // The adapter reads and reorders the same itemList that buildItemList fills.
        DragGridView dragGrid = view.findViewById(R.id.dragGridView);
        dragAdapter = new DragGridAdapter(context, itemList);
        dragAdapter.bindGridView(dragGrid);

        // 点击事件处理
        dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.d("Morgan", "onClickItem " + itemList.size() + " " + clipList.size(), new Object[0]);

                // Only the tapped tile is handled; every other tile visited in the loop is set to
                // not chosen.
                for(int i = 0; i < itemList.size(); i++) {
                    if(i == position) {
                        Boolean isaddItem = itemList.get(position).containsKey("item_addbutton");
                        if(!isaddItem) {
                            // 选中已有的剪辑
                            Logger2.d("Morgan", "onClickItem2 " + itemList.size() + " " + clipList.size(), new Object[0]);
                            // Tapping the clip that is already chosen returns at once and skips
                            // the adapter refresh at the end.
                            int clipIndex = clipList.get(position).index;
                            if(clipIndex == choiceIndex) {
                                return;
                            }
                            choiceIndex = clipIndex;
                            itemList.get(position).put("item_choice", true);
                            // The player is reset before preparing the newly tapped clip.
                            playerController.resetPlayer();
                            preparePreview(position);
                            playIndex = position;
                        } else {
                            // 点击添加按钮：保持当前播放项选中并打开资源选择
                            itemList.get(playIndex).put("item_choice", true);
                            Logger2.d("Morgan", "onClickItem3 =========" + itemList.size() + " " + clipList.size(), new Object[0]);
                            // Opens the resource picker with the current selection; picked items
                            // come back through OnAddResList.
                            Fragment_SelectRes resFragment = new Fragment_SelectRes();
                            resFragment.setContext(context);
                            resFragment.SetAddResListener(Fragment_Sort.this);
                            Fragment_SelectRes.setSelectedRes(resList);
                            FragmentBridge.hideFragment(resFragment, 0, 0, 0, 0);
                        }
                    } else {
                        itemList.get(i).put("item_choice", false);
                    }
                }
                dragAdapter.notifyDataSetChanged();
            }
        });

        // 拖拽排序回调：按新顺序重排剪辑并同步当前播放项
        dragGrid.setOnDragViewListener(new DragViewListener() {
            @Override
            public void onSortChanged() {
                // Collects item_index values in the grid's current order, skipping the add tile
                // because it has none, and passes them to sortClips as the new order. indexTime
                // counts only clip tiles, so the chosen tile's new position becomes playIndex.
                // Example: tiles [2,0,1,+] with clip 0 chosen give sortlist [2,0,1] and playIndex
                // 1.
                List<Integer> sortlist = new ArrayList();
                if (itemList!=null&&itemList.size()>0){
                    int indexTime = 0;
                    for (HashMap<String,Object> item:itemList){
                        if (item.get("item_index")!=null){
                            int index=(int) item.get("item_index");
                            Logger2.d("Morgan", "sortlist index=" + index, new Object[0]);
                            sortlist.add(index);
                            if ((boolean)item.get("item_choice")) {
                                playerController.setCurrentPlayIndex(indexTime);
                                playIndex = indexTime;
                            }
                            ++indexTime;
                        }
                    }
                }
                EditorController.getInstance().sortClips(sortlist);
            }
        });
        // The adapter is attached after both listeners are registered.
        dragGrid.setAdapter(dragAdapter);
    }

    public void setSelectFragment(Fragment_Select f){
        selectFragment=f;
    }

    public void setSelectItems(Fragment_SelectItems selectItems){this.selectItems=selectItems;}

    public void setSelectRes(Fragment_SelectRes selectRes){this.selectRes=selectRes;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; setup happens in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_sort, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // The shared player view is detached before the fragment goes away.
        removePreviewView();
        FragmentBridge.addFragment(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing re-attaches and re-prepares the preview; hiding resets the player and detaches
        // its view so another screen can use it.
        if(!hidden) {
            resetPreviewView();
        } else {
            removePreviewView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch on the root so it does not reach views behind this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // rootView must be set before initView so updateCountAndTime can find its labels, and
        // loadClips must run before initView.
        rootView = view;
        loadClips();
        initView(view);
        FragmentBridge.attachFragmentView(this, view, 0, 0, 0, 0);
    }

    //添加资源成功回调
    @Override
    public void OnAddResList(List<MediaBean> list, ArrayList<SelectGridHelper.SelectResultItem> reslist) {
        // 将新增资源追加到现有列表
        List<MediaBean> combined = new ArrayList<>();
        // 保留现有的实际剪辑资源
        if(itemList != null && itemList.size() > 0) {
            // Rebuilds the current clips as beans in grid order by using item_index into the bean
            // list saved at the last import. Example: saved beans [A,B,C] with tiles [2,0,1] give
            // [C,A,B].
            for(HashMap<String, Object> item : itemList) {
                if(item.get("item_index") != null) {
                    int idx = (int) item.get("item_index");
                    Logger2.d("Morgan", "sortlist index=" + idx, new Object[0]);
                    combined.add(editor_context.getInstance().mediaBeans.get(idx));
                }
            }
        }
        // Newly picked beans go after the existing clips.
        combined.addAll(list);

        // Everything is re-imported, so selection and preview return to the first clip.
        refreshList(combined, reslist);
    }

    @Override
    public void pausePlayback() {
        // Pauses the shared player instance rather than one owned by this fragment.
        PlayerLayoutControler.getInstance().pause();
    }

    private void skipToEdit(ArrayList<SelectGridHelper.SelectResultItem> resList, Fragment_SelectItems select, Fragment_SelectRes selectRes){
        // Starts a new flow log and writes the settings before VideoSettingController.reset runs,
        // so the write sees the current settings. Then it clears the title index name and opens
        // Fragment_Edit with the selection and both picker fragments.
        FlowLogToFile.getInstance().createNewFileLog(new String[0]);
        VideoSettingController.getInstance().listToFile();
        TitleMediaController.getInstance().setIndexName("");
        VideoSettingController.getInstance().reset();
        Fragment_Edit fragment_Edit = new Fragment_Edit(); //编辑管理
        fragment_Edit.setContext(context);
        // The edit list gets the attached context from getContext(), while setContext above gets
        // the stored field.
        fragment_Edit.setEditList(resList, getContext());
        fragment_Edit.setSelectItems(select);
        fragment_Edit.setSelectRes(selectRes);
        FragmentBridge.hideFragment(fragment_Edit, 0, 0, 0, 0);
        DebugLog.d("xyz02", "Fragment_Sort--skipToFragment_Edit-init-last->");
    }
}
