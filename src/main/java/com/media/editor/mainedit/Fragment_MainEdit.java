/*
 * Edit-page fragment that inflates fragment_main itself and skips the base class's view setup,
 * then hands a new FragmentNewTemplate to releaseFragment once the view exists. Its static flags
 * are shared by all instances, and showHintOnce is read and cleared by the base dealAddPlayer.
 */
package com.media.editor.mainedit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import common.log.Logger2;
import app.editor.material.PathManager;

import com.media.editor.FragmentNewTemplate;
import com.media.editor.R;

import base.event.EventBusHelper;

public class Fragment_MainEdit extends BaseFragment_MainEdit {
    public final static String TAG = "Fragment_MainEdit";

    public static boolean pendingShowFlag = false;
    public static boolean pendingHideFlag = false;
    public static boolean pendingTabOne;
    public static boolean pendingTabTwo;
    public static boolean pendingTabThree;
    public static boolean exportPending;
    public static boolean fromReEdit;

    public static boolean showHintOnce;
    public boolean userVisible = false;
    public static boolean isFirstShow;
    public String defaultTemplateId = PathManager.defaultTemplateId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        Logger2.e("dev02", "190903d-Fragment_MainEdit-onCreate-00-time->" + System.currentTimeMillis());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before returning so the base onViewCreated stops after super. Because the base
        // onCreateView is not called, no preview frame is decoded and no looper thread starts, so
        // attachPlayerIfReady never binds.
        viewSetupSkipped = true;
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh FragmentNewTemplate is created on every view creation.
        releaseFragment(new FragmentNewTemplate());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible mirrors the latest hint, whether true or false.
        if (isVisibleToUser) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }
}
