/*
 * Lists the media used by saved projects as a picker tab. DraftLoadTask reads ProjectStore on a
 * background thread, builds grid items carrying the current picks, and stores them in
 * AlbumQueryHelper's selected-items slot, which getItems and clearCache also use. Its
 * onPostExecute calls showList. A change to the projects runs the task again, and the base class
 * clears and reloads this tab each time it resumes or is shown.
 */
package com.media.editor.selectResoure.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.media.album.item.MediaItem;
import app.media.album.query.AlbumQueryHelper;
import app.media.album.query.SelectionHolder;
import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.media.scan.MediaQueries;
import app.project.ProjectChangeListener;
import app.project.ProjectStore;

import com.media.editor.R;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.entity.Album;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_SelectChild_Draft extends Fragment_SelectChild_Base implements ProjectChangeListener {
    @Override
    public void loadAlbum(Album album) {
        new DraftLoadTask(this).execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听工程变更
        ProjectStore.getInstance().init(getContext());
        ProjectStore.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        ProjectStore.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onProjectsChanged() {
        new DraftLoadTask(this).execute();
    }

    @Override
    public void clearCache() {
        // Emptying this slot makes the next refreshData start DraftLoadTask.
        AlbumQueryHelper.getInstance().setSelectedItems(null);
    }

    @Override
    public List<MediaItem> getItems() {
        return AlbumQueryHelper.getInstance().getSelectedItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_select_child_draft;
    }

    @Override
    public void onErrorClick() {
        boolean connected = NetworkUtil.isNetworkConnected(getContext());
        if (!connected) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
        }
    }

    /**
     * Holds the fragment weakly; if the fragment has gone before the background step, nothing is
     * stored.
     */
    public static class DraftLoadTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<Fragment_SelectChild_Draft> fragmentRef;

        public DraftLoadTask(Fragment_SelectChild_Draft fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Void doInBackground(Void... params) {
            Fragment_SelectChild_Draft fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            List<MediaBean> mediaBeanList = ProjectStore.getInstance().getMediaBeans();
            // A null or empty project list clears the stored list.
            if (mediaBeanList != null && !mediaBeanList.isEmpty()) {
                MediaQueries.sortByDate(mediaBeanList);
                // Starts at -1 so the first pre-increment gives 0.
                int order = -1;
                List<MediaBean> selectedBeans = SelectionHolder.getInstance().getSelectedBeans();
                boolean hasSelected = selectedBeans != null && !selectedBeans.isEmpty();
                HashMap<String, MediaBean> selectedMasks = null;
                if (hasSelected) {
                    selectedMasks = new HashMap<>();
                }
                int size = mediaBeanList.size();
                List<MediaItem> items = new ArrayList<>();
                // Needs MaxCount above 0 for the modulo. For example, with MaxCount 9 the orders
                // run 0 to 8 and then start again at 0.
                final int MaxCount = AlbumQueryHelper.getInstance().getMaxCount();
                for (int i = 0; i < size; i++) {
                    MediaBean mediaBean = mediaBeanList.get(i);
                    // Selection is reset on every bean, then restored below only for beans the
                    // holder still has.
                    mediaBean.setSelected(false);
                    mediaBean.setSelectIndex(-1);
                    MediaItem item = new MediaItem(2, mediaBean);
                    item.setOrder(++order % MaxCount);
                    items.add(item);
                    if (selectedMasks != null) {
                        // The index is keyed by file path; when two beans share a path, the later
                        // one is kept.
                        selectedMasks.put(mediaBean.path, mediaBean);
                    }
                }
                if (hasSelected) {
                    int selectedCount = selectedBeans.size();
                    for (int j = 0; j < selectedCount; j++) {
                        MediaBean selectedBean = selectedBeans.get(j);
                        MediaBean targetBean = selectedMasks.get(selectedBean.path);
                        if (targetBean == null) {
                            continue;
                        }
                        // A held bean and a draft bean count as the same item when their paths
                        // match, and the draft bean takes the held one's selection state.
                        targetBean.synSelect(selectedBean);
                    }
                }
                AlbumQueryHelper.getInstance().setSelectedItems(items);
            } else {
                AlbumQueryHelper.getInstance().setSelectedItems(new ArrayList<MediaItem>());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Fragment_SelectChild_Draft fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Runs on the main thread and shows whatever the background step stored.
            fragment.showList();
        }
    }

}
