package app.fragment;

import com.media.editor.scan.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the media a picker hands back: the beans and the picked items in pick order.
 */
public interface OnAddResListener {
    void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectGridHelper.SelectResultItem> resultList);
}
