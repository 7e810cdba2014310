/*
 * Edit-page fragment that inflates fragment_main and skips the base view setup. On view creation
 * it either opens the template view pager or pushes a recommend list, based on state held by
 * MainActivity. Its empty dealAddPlayer and dealRemovePlayer overrides mean the base never adds or
 * removes the player view or shows the hint here. Each resume logs an analytics event.
 */
package com.media.editor.mainedit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import common.log.Logger2;
import app.config3.AnalyticsHelper;
import app.project.ProjectChangeListener;
import app.editor.material.PathManager;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.homepage.Fragment_Recommend;
import com.media.editor.video.template.TemplateListFragment;

import base.event.EventBusHelper;

public class Fragment_MainEdit_os extends BaseFragment_MainEdit implements ProjectChangeListener {
    public final static String TAG = "Fragment_MainEdit";
    public static boolean isFirstShow;
    public boolean userVisible = false;
    public String defaultTemplateId = PathManager.defaultTemplateId;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the base onCreateView is skipped, this fragment gets no preview frame or looper
        // thread.
        viewSetupSkipped = true;
        return inflater.inflate(R.layout.fragment_main, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view pager is started only when attached to a MainActivity that was opened with a
        // template list (startTemplate), because its static index, list and fragment are read from
        // there; a start through startVideoList (its "h5" extra) opens the recommend video list it
        // hands on.
        if (getActivity() != null) {
            // The template list is checked first, so when a list is present the "h5" extra is
            // never looked at.
            if (getActivity() instanceof MainActivity && MainActivity.getTemplateList() != null) {
                MainActivity mainActivity = (MainActivity) getActivity();
                TemplateListFragment.
                        startViewPager(MainActivity.getTemplateIndex(), mainActivity, MainActivity.getTemplateList(), MainActivity.getTemplateFragment());
            } else if (getActivity() instanceof MainActivity && getActivity().getIntent().hasExtra("h5")) {
                MainActivity mainActivity = (MainActivity) getActivity();
                Fragment_Recommend recommend = new Fragment_Recommend();
                // The recommend fragment is given the activity first, then the activity's
                // recommend and banner lists, before it is pushed.
                recommend.setData(mainActivity);
                recommend.addData(mainActivity.getRecommendList(), mainActivity.getBannerList());
                mainActivity.pushFragment(recommend, true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.d("dev02", "Fragment_MainEdit-onResume-onResume()->");
        // Logged on every onResume, so each return to this fragment counts again.
        AnalyticsHelper.logEvent(getContext(), "qhme_main_page_show_add");
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }


    @Override
    public void onProjectsChanged() {

    }

    @Override
    public void dealAddPlayer() {

    }

    @Override
    public void dealRemovePlayer() {

    }
}
