/*
 * Hosts a child Fragment_videos picker and turns the chosen media into editor clips. The next
 * button either delegates to selectItems or collects the selected beans and passes them to
 * prepareSelection. If images are present, ImageToVideoTask generates videos, and its
 * onGenCompleted later reaches addToVideoList through GenCompletedRunnable; otherwise
 * addToVideoList runs at once. addToVideoList hands results to addResListener when one is set, or
 * else builds clips in skipToFragmentEdit and opens Fragment_Edit. setupArguments must run before
 * onViewCreated, which reads its values and the static selection shared by all instances.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.log.PreviewWarmer;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper.SelectResultItem;
import app.fragment.FragmentBridge;
import app.config3.ProgressDialogHelper;
import app.config3.AnalyticsHelper;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.manager.ImageToVideoController;
import app.clip.FlowLogToFile;
import common.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_SelectRes extends BaseFragment {
  public Context context;
  public ArrayList<SelectResultItem> initialResList;
  /**
   * Static, so it is shared by every instance; setSelectedRes replaces its contents, and
   * onViewCreated passes it to the picker as the confirmed items.
   */
  public static ArrayList<SelectResultItem> selectedResList = new ArrayList();
  /**
   * Maps each selected item's mediaBean to that item and is rebuilt together with selectedResList;
   * if two items share a bean, the later one wins.
   */
  public static Map<MediaBean, SelectResultItem> resMap = new HashMap();
  public Fragment_videos videosFragment;
  public Fragment_SelectItems selectItems;
  /**
   * flagL through flagT are set only by setupArguments and are forwarded unchanged to
   * Fragment_videos.configure.
   */
  public boolean flagL = false;
  public boolean flagM = false;
  public boolean flagN = false;
  public boolean flagO = false;
  public int flagP = 0;
  public boolean flagQ = false;
  public boolean flagR = false;
  public boolean flagS = false;
  public boolean flagT = false;
  /**
   * Forwarded to videosFragment.setOneAddAtATime rather than used here.
   */
  public boolean showBackButton;
  public static final String TAG = "Fragment_SelectRes";
  /**
   * When set, addToVideoList gives its results to this listener instead of opening the editor; it
   * is also forwarded to the picker.
   */
  public OnAddResListener addResListener;
  /**
   * Removes each listed bean from the picker and ignores selectPathList; a null list does nothing,
   * and videosFragment must already be set by onViewCreated.
   */
  public OnAddResListener addResCallback = new OnAddResListener() {
    @Override
    public void OnAddResList(List<MediaBean> paths, ArrayList<SelectResultItem> selectPathList) {
      if (paths != null) {
        for (int i = 0; i < paths.size(); ++i) {
          videosFragment.deleteItem((MediaBean)paths.get(i));
        }
      }

    }
  };
  public boolean hidden;

  public Fragment_SelectRes() {
  }

  public void SetAddResListener(OnAddResListener addResListener) {
    this.addResListener = addResListener;
  }

  /**
   * A null argument just empties the shared list. For example, items with beans A and B give
   * resMap {A→item0, B→item1}.
   */
  public static void setSelectedRes(ArrayList<SelectResultItem> selectedResList) {
    Fragment_SelectRes.selectedResList.clear();
    if (selectedResList != null) {
      Fragment_SelectRes.selectedResList.addAll(selectedResList);
    }

    resMap.clear();

    for(int i = 0; i < Fragment_SelectRes.selectedResList.size(); ++i) {
      resMap.put(((SelectResultItem)Fragment_SelectRes.selectedResList.get(i)).mediaBean, (SelectResultItem)Fragment_SelectRes.selectedResList.get(i));
    }

  }

  public static void clearResMap() {
    resMap.clear();
  }

  /**
   * Pairs the picker's selected items with paths by index and stops at the shorter list, so 3
   * selected items and 2 paths give 2 results. Each result is a copy of the selected item whose
   * mediaBean is replaced by the path at the same index.
   */
  private void addToVideoList(List<MediaBean> paths) {
    PreviewWarmer.warmUp();
    ArrayList<SelectResultItem> selectPathList = videosFragment.getSelectedItemList();
    ArrayList<SelectResultItem> selectList = new ArrayList();

    for(int i = 0; i < selectPathList.size() && i < paths.size(); ++i) {
      SelectResultItem item = new SelectResultItem();
      ((SelectResultItem)selectPathList.get(i)).copyTo(item);
      item.mediaBean = (MediaBean)paths.get(i);
      selectList.add(item);
    }
    // With a listener, the results are forwarded even when empty. Without one, the editor opens
    // only if at least one result was built.
    if(addResListener != null) {
      // The anonymous listener is invoked at once. It logs the result count unless statistics are
      // disabled, forwards to addResListener, then reports this fragment to FragmentBridge.
      new OnAddResListener() {
        @Override
        public void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectResultItem> resultList) {
          if (!MediaApplication.isStatisticsDisabled()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("count", "" + resultList.size());
            AnalyticsHelper.logEventWithParams(Fragment_SelectRes.this.getContext(), "QME_build_video_edit", map);
          }
          addResListener.OnAddResList(mediaList, resultList);
          FragmentBridge.addFragment(Fragment_SelectRes.this);
        }
      }.OnAddResList(paths, selectList);
    }else if (selectList.size() >= 1) {
      skipToFragmentEdit(paths, selectList, null, this);
    }

    PreviewWarmer.warmUp();
  }

  /**
   * Skips items that have no bean. It clears each bean's cached mediaData so skipToFragmentEdit
   * rebuilds clip data from the bean instead of reusing an earlier clip.
   */
  private List<MediaBean> collectSelectedBeans() {
    ArrayList<SelectResultItem> selectPathList = videosFragment.getSelectedItemList();
    List<MediaBean> beans = new ArrayList<>();
    for (int i = 0; i < selectPathList.size(); ++i) {
      MediaBean bean = selectPathList.get(i).mediaBean;
      if (bean != null) {
        bean.mediaData = null;
        beans.add(bean);
      }
    }
    return beans;
  }


  /**
   * The same list serves as both the pending and the result list, so after generation
   * addToVideoList receives the list passed in here.
   */
  public void prepareSelection(List<MediaBean> list) {
    ImageToVideoController task = new ImageToVideoTask(this,list,list);
    if(task.checkHasImage())
      task.genVideos();
    else
      addToVideoList(list);
  }



  private boolean shouldGenerateVideos(List<MediaBean> path) {
    return false;
  }




  private void skipToFragmentEdit(List<MediaBean> paths, ArrayList<SelectResultItem> selectPathList, Fragment_SelectItems fragmentSelectItems, Fragment_SelectRes aFragment_res) {

    Logger2.log("WriteToFile\t", Fragment_SelectRes.class.getName()+"\tskipToFragment_Edit start", new Object[0]);
    ProgressDialogHelper.getInstance().showDialogInChildThread(this.getActivity());

    // Beans without mediaData get new MediaData filled by type: 0 and 2 via fillDataFromBean, 1
    // via fillImageData, and any other type stays unfilled. Beans that already have data reuse it.
    for(int i = 0; i < paths.size(); ++i) {
      MediaBean item = (MediaBean)paths.get(i);
      MediaData data;
      if (item.mediaData == null) {
        data = new MediaData();
        switch(item.type) {
          case 0:
          case 2:
            Fragment_Sort.fillDataFromBean(data, item);
            break;
          case 1:
            Fragment_Sort.fillImageData(data, item);
        }

        // Copies endTime into endTimeOld, except for type 1 data whose endTimeOld is already
        // 10000000, which keeps that value.
        if (data.type != 1 || data.endTimeOld != 10000000L) {
          data.endTimeOld = data.endTime;
        }

        // Only clips with a non-empty path join the editor's clip list, but the data is still
        // cached on the bean below.
        if (!TextUtils.isEmpty(data.path)) {
          EditorController.getSimpleInstance().getClipList().add(data);
        }

        item.mediaData = data;
      } else if (item.mediaData != null && !TextUtils.isEmpty(item.mediaData.path)) {
        EditorController.getSimpleInstance().getClipList().add(item.mediaData);
      }
    }

    // Copies the current resolution into Fragment_SimpleEdit's static fields and derives
    // aspectRatio from them.
    Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
    Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
    Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
    // Runs after the clip list is filled, so notifyClipChanged reports the new clips before the
    // edit fragment is created and shown.
    FlowLogToFile.getInstance().createNewFileLog(new String[0]);
    VideoSettingController.getInstance().listToFile();
    TitleMediaController.getInstance().setIndexName("");
    VideoSettingController.getInstance().reset();
    editor_context.getInstance().notifyClipChanged();
    Fragment_Edit editFragment = new Fragment_Edit();
    editFragment.setContext(this.context);
    FragmentBridge.hideFragment(editFragment, 0,0,0,0);
    FragmentBridge.addFragment(this);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_selectres, container, false);
    return view;
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards the result to the picker first, which requires onViewCreated to have set
    // videosFragment.
    videosFragment.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void updateVideosList(ArrayList<SelectResultItem> selectList) {
    // Does nothing until onViewCreated has set videosFragment.
    if(videosFragment != null) {
      videosFragment.setSelectedItems(selectList);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RelativeLayout head = view.findViewById(R.id.toolbar_item);
    head.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a selectItems host, the next step belongs to it; otherwise the selection goes
        // through image conversion and clip building here.
        if (selectItems != null) {
          selectItems.onNextClick();
        } else {
          prepareSelection(collectSelectedBeans());
        }
      }
    });
    head.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectItems != null) {
          selectItems.onBackPressed();
        } else {
          FragmentBridge.addFragment(Fragment_SelectRes.this);
        }
      }
    });

    FragmentManager fragmentManager = this.getChildFragmentManager();
    fragmentManager.beginTransaction();
    FragmentTransaction transaction1 = fragmentManager.beginTransaction();

    // The local picker is fully configured before the commit, using the values stored by
    // setupArguments.
    final Fragment_videos videosFragment = new Fragment_videos();
    videosFragment.setContext(this.context);
    videosFragment.configure(this.selectItems, this.flagL, this.flagM, this.flagN, this.flagO, this.flagP, this.flagQ, this.flagR, this.flagS, this.flagT);

    if(this.initialResList != null && this.initialResList.size() > 0) {
      videosFragment.setPendingItems(this.initialResList, true);
    }

    transaction1.replace(R.id.fragment_container, videosFragment);
    // The commit still goes ahead if the host state has already been saved. It runs
    // asynchronously, so the setters below act on a picker that may not be attached yet.
    transaction1.commitAllowingStateLoss();
    videosFragment.setOneAddAtATime(this.showBackButton);
    videosFragment.setSelectListener(this);

    videosFragment.setConfirmedItems(selectedResList);
    // videosFragment is assigned only here, so every method that dereferences it depends on the
    // view having been created.
    this.videosFragment = videosFragment;
    if(this.selectItems != null) {
      this.selectItems.setVideosFragment(this.videosFragment);
    }

    videosFragment.SetAddResListener(this.addResListener);
    FragmentBridge.attachFragmentView(this, view, 0, 0, 0, 0);

    RelativeLayout root = view.findViewById(R.id.root_view);
    // An empty listener makes the root clickable, so taps on it are consumed and do not reach
    // views underneath.
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

  }


  @Override
  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Static entry point that GenCompletedRunnable uses to reach the private addToVideoList; the raw
   * List is passed on unchecked.
   */
  public static void addMediaBeans(Fragment_SelectRes fragment_selectRes, List mediaList) {
    fragment_selectRes.addToVideoList(mediaList);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Records the flag and forwards it to the picker before super runs, then refreshes the
    // picker's folder adapters afterward.
    this.hidden = hidden;
    if(videosFragment != null) {
      this.videosFragment.onHiddenChanged(hidden);
    }
    super.onHiddenChanged(hidden);
    if(videosFragment != null) {
      videosFragment.refreshFolderAdapters();
    }
  }

  /**
   * Only stores values, which onViewCreated reads, so it must be called before the view is
   * created.
   */
  public void setupArguments(Fragment_SelectItems selectItems, ArrayList<SelectResultItem> initialResList, boolean showBackButton, boolean flagL, boolean flagM, boolean flagN, boolean flagO, int flagP, boolean flagQ, boolean flagR, boolean flagS, boolean flagT){
    this.selectItems = selectItems;
    this.initialResList = initialResList;
    this.showBackButton = showBackButton;
    this.flagL = flagL;
    this.flagM = flagM;
    this.flagN = flagN;
    this.flagO = flagO;
    this.flagP = flagP;
    this.flagQ = flagQ;
    this.flagR = flagR;
    this.flagS = flagS;
    this.flagT = flagT;
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Reports this fragment to FragmentBridge before super teardown, the same call made after
    // results are handed off and on back.
    FragmentBridge.addFragment(this);
    super.onDestroy();
  }
}
