/*
 * Base for fragments that keep their own host context and hand showing, hiding and release to
 * FragmentBridge. The context comes either from onAttach or from setContext, which the static
 * attach helpers call before passing the fragment to the bridge. getContext falls back to the
 * application context while no context is set. viewCreated is true from onViewCreated until
 * onDestroy, and onDestroy hands the fragment back through addFragment. addMediaFile builds a
 * one-item media list from a video file, with a PNG thumbnail, and gives it to a new
 * Fragment_Sort.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fragment.FragmentBridge;
import app.cloud.config.ImageUtils;

import com.media.editor.MediaApplication;
import com.media.editor.scan.MediaBean;
import com.media.editor.util.FileUtil;
import com.qihoo.vue.QhMediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    public Context hostContext;
    public boolean viewCreated = false;
    public boolean keepAlive = false;
    public boolean interactive = true;

    /**
     * 静态方法
     */
    public static void attachFragment(Context context, BaseFragment fragment) {
        // The context is set before the bridge call, so getContext already returns it once the
        // bridge holds the fragment.
        fragment.setContext(context);
        FragmentBridge.showFragment(fragment, 0, 0, 0, 0);
    }

    public void attachWithOwnContext(BaseFragment fragment) {
        // Gives the other fragment this fragment's hostContext, which is null if this fragment was
        // neither attached nor given one; in that case the other fragment's getContext falls back
        // to the application context.
        fragment.setContext(hostContext);
        FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @NonNull
    @Override
    public Context getContext() {
        // Before onAttach or setContext has run, hostContext is null. Returning the application
        // context keeps the @NonNull contract.
        if (hostContext == null) {
            return MediaApplication.getAppContext();
        }

        return hostContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }


    @Nullable
    @Override
    public abstract android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                   @Nullable Bundle savedInstanceState);

    /**
     * 释放fragment时调用
     */
    @Override
    public void onDestroy() {
        // Cleared before the bridge receives the fragment, so isViewCreated reads false from this
        // point on.
        viewCreated = false;
        FragmentBridge.addFragment(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        viewCreated = true;
        if (view != null) {
            // A clickable root view consumes the touch events it receives, so taps on empty areas
            // of this fragment are not passed to views beneath it.
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
        FragmentBridge.attachFragmentView(this, view, 0, 0, 0, 0);
    }

    /**
     * 没使用attachFragment方法时，需要手动设置context
     */
    public void setContext(Context context) {
        this.hostContext = context;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isInteractive() {
        return interactive;
    }


    /**
     * 静态方法
     */
    public static void attachFragmentTo(Context context, BaseFragment fragment) {
        fragment.setContext(context);
        FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
    }

    public static void releaseFragment(Fragment fragment) {
        FragmentBridge.addFragment(fragment);
    }

    /**
     * 生成视频缩略图，并将视频导入Fragment_Sort
     */
    public static void addMediaFile(Context context, String pathString) {
        File path = new File(pathString);
        if(!path.exists()){
            return;
        }
        String hash = FileUtil.getFileName(path);
        // The thumbnail goes into the app's external Downloads/thumbs directory, named after the
        // video file with ".png" appended.
        String target = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + "thumbs").getAbsolutePath() + File.separator + hash + ".png";
        File f = ImageUtils.extractVideoFrame(target, pathString);
        // If no frame could be extracted, nothing is imported.
        if (f == null) {
            return;
        }

        Bitmap ivback = BitmapFactory.decodeFile(target);
        QhMediaInfo mediaInfo = new QhMediaInfo(pathString);
        long duration = mediaInfo.getDuration();

        long size = path.length();
        // The display name is taken from the thumbnail file f, not from the video path.
        String displayName = FileUtil.getFileName(f);

        Fragment_Sort importMedia = new Fragment_Sort();
        importMedia.setContext(context);
        List<MediaBean> list = new ArrayList<>();
        MediaBean bean = new MediaBean();
        bean.type = 0;
        bean.path = pathString;
        bean.thumbPath = target;
        bean.thumbImage = ivback;
        bean.duration = duration;
        bean.size = size;
        bean.displayName = displayName;
        list.add(bean);
        // The one-bean list goes to importMedia with a null second argument. The Fragment_Sort is
        // then handed to the bridge through hideFragment.
        importMedia.importMedia(list, null);
        FragmentBridge.hideFragment(importMedia, 0, 0, 0, 0);

    }
}
