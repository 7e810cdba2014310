/*
 * A lazily created, process-wide single instance that forwards sticker add, lookup, update and
 * removal to editor_context. Overloads fill in default values for the trackEdit and updateUi
 * flags. ClearStickerPosition resets every sticker's position through the same forwarding.
 */
package com.media.editor.video;

import android.content.Context;

import com.media.editor.MediaApplication;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.BaseSticker;

import java.util.Map;
import java.util.Set;

public class StickerController implements IStickersControl{
    public IStickersControl editorInternal;
    public static StickerController instance;
    public static StickerController getInstance()
    {
        if(instance==null)
        {
            instance=new StickerController(MediaApplication.getAppContext());
        }
        return instance;
    }

    public StickerController(Context context)
    {
        // The editor_context instance is taken once at construction, and every later call uses
        // that same object.
        editorInternal = editor_context.getInstance();
    }

    public void addSticker(BaseSticker sticker) {
        editorInternal.addSticker(sticker,true,false);
    }

    @Override
    public Map<Integer, BaseSticker> getStickerMap() {
        return editorInternal.getStickerMap();
    }

    @Override
    public BaseSticker getSticker(int id) {
        return editorInternal.getSticker(id);
    }

    @Override
    public void removeSticker(int id, boolean trackEdit) {
        editorInternal.removeSticker(id, trackEdit);
    }

    @Override
    public void updateSticker(BaseSticker sticker, boolean trackEdit, boolean updateUi) {
        editorInternal.updateSticker(sticker, trackEdit, updateUi);
    }

    /**
     * The updateUi argument goes into the interface's trackEdit position, and the third argument
     * is always false.
     */
    public void updateStickerNoSave(BaseSticker sticker,boolean updateUi){
        editorInternal.updateSticker(sticker, updateUi, false);
    }

    /**
     * Adds with the given trackEdit and no UI update.
     */
    public void addSticker(BaseSticker sticker, boolean trackEdit) {
        editorInternal.addSticker(sticker, trackEdit, false);
    }

    @Override
    public void addSticker(BaseSticker sticker, boolean trackEdit, boolean updateUi) {
        editorInternal.addSticker(sticker, trackEdit, updateUi);
    }
    /**
     * Removal is always recorded as an edit.
     */
    public void removeSticker(int id) {
        editorInternal.removeSticker(id, true);
    }
    /**
     * addtoUndo maps to trackEdit, and the UI is always updated.
     */
    public void updateSticker(BaseSticker sticker,boolean addtoUndo) {
        editorInternal.updateSticker(sticker, addtoUndo,true);
    }
    /**
     * Works on the singleton's map even when called on another instance, setting all four position
     * values of every sticker to 0.
     */
    public void ClearStickerPosition()
    {
        StickerController ful=getInstance();
        Map<Integer, BaseSticker> stickers = ful.getStickerMap();
        Set<Integer> keys = stickers.keySet();
        for(Integer k :keys)
        {
            BaseSticker sc=stickers.get(k);
            sc.setPosition(0.0,0.0,0.0,0.0);
        }
    }
}
