/*
 * Shows subtitle stickers from the shared StickerController in a SubtitleView.
 * refreshCoverStickers drops stickers of the cover kind from the controller and rebuilds the view
 * from the remaining subtitle stickers. addSubtitle shows one sticker on its own, and hide empties
 * and hides the view. setSubtitleView must be called before any of them, since each uses the view
 * without a null check.
 */
package app.editor.helper;

import android.text.TextUtils;
import android.view.View;

import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.view.SubtitleView;
import com.media.editor.view.SubtitleView.StickerChangeListener;

import app.editor.common.view.frameslide.StickerStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubtitleOverlay {
    public SubtitleView subtitleView;
    public Map<Integer, BaseSticker> stickers=new LinkedHashMap<>();
    public StickerStore store;
    public StickerChangeListener listener;

    public void setSubtitleView(SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    public void refreshCoverStickers(){

        Map<Integer, BaseSticker> stickerMap = StickerController.getInstance().getStickerMap();
        // Matching keys are gathered first and removed afterwards, so no removal happens while the
        // key set is being iterated.
        List<Integer>ids=new ArrayList<>();

        for ( int key:stickerMap.keySet()){
            String kind_code = stickerMap.get(key).getKind();
            if (!TextUtils.isEmpty(kind_code)&&kind_code.equals("stikcer_kind_cover"))
                ids.add(key);
        }
        for (int id:ids)
            StickerController.getInstance().removeSticker(id);

        subtitleView.clearAllViews();
        for (int key:stickerMap.keySet()){
            BaseSticker  updateSticker = stickerMap.get(key);
            if (updateSticker instanceof SubtitleSticker) {
                ((SubtitleSticker) updateSticker).createView();
                subtitleView.addStickerView(updateSticker);
            }
        }
        subtitleView.setVisibility(View.VISIBLE);
    }


    public void addSubtitle(SubtitleSticker subtitleSticker){
        if (subtitleSticker==null)
            return;
        // Existing views are cleared first, so only this sticker is shown; a null sticker leaves
        // the view untouched.
        subtitleView.clearAllViews();
        subtitleSticker.createView();
        subtitleView.addStickerView(subtitleSticker);
        // no player drives this view: the sticker shows as at its start
        subtitleView.refreshVisibilityAt(subtitleSticker.getStartTime());
        subtitleView.setVisibility(View.VISIBLE);

    }


    public void hide(){
        subtitleView.clearAllViews();
        subtitleView.setVisibility(View.GONE);
    }
}
