/*
 * Base helper for material screens. It shows or hides one content fragment inside a parent
 * fragment's container, and it downloads and unpacks material archives. Callers set the content
 * fragment and container id, then call showFragment or hideFragment, which commit child-fragment
 * transactions and notify a VisibilityListener. startExport relays download events from HttpUtils
 * to an ExportCallback. unzipFile validates a zip, unpacks it beside itself into a folder named
 * after it, and reports results to an ArchiveCallback on the host activity's UI thread.
 */
package app.editor.material;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cloud.config.ResourceUtils;
import app.cloud.config.ZipUtils;
import app.editor.helper.UnzipLogTag;
import app.network2.HttpUtils;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.util.FileUtil;

import common.log.Logger2;

import java.io.File;
import java.util.ArrayList;

/**
 * 封装了常用的素材界面模板相关的操作
 */
public abstract class MaterialFragmentHelper {

    public static final String TAG = "MaterialBaseHelper";

    public Context context;
    public Fragment parentFragment;
    public Fragment contentFragment;
    public int containerId;

    public VisibilityListener listener;

    /**
     * 构建 MaterialFragmentHelper 实例
     *
     * @param fm 父 Fragment
     */
    public MaterialFragmentHelper(Fragment fm) {
        // With a null fragment every field stays null, and getHostActivity falls back to
        // MainActivity.instance.
        if (fm == null) {
            return;
        }

        this.parentFragment = fm;
        this.context = parentFragment.getContext();
    }

    public FragmentActivity getHostActivity() {
        // Helpers built from an Activity have no parent fragment, and a detached fragment returns
        // null from getActivity; both cases fall back to MainActivity.instance.
        if (parentFragment == null) {
            return MainActivity.instance;
        }
        if (parentFragment.getActivity() == null) {
            return MainActivity.instance;
        }
        return parentFragment.getActivity();
    }

    public MaterialFragmentHelper build() {
        return this;
    }

    public void onReady() {
    }

    public MaterialFragmentHelper hideFragment() {
        // Needs parentFragment and contentFragment set. An already hidden fragment returns at
        // once, so the listener hears onHidden only when a hide is actually committed.
        if (contentFragment.isHidden()) {
            return this;
        }

        FragmentTransaction ft = parentFragment.getChildFragmentManager().beginTransaction();
        ft.hide(contentFragment);
        // commitAllowingStateLoss lets the hide go through even after the host has saved its
        // state, at the cost of it being forgotten on restore. The commit is asynchronous, so
        // onHidden fires before the fragment is actually hidden.
        ft.commitAllowingStateLoss();

        if (this.listener != null) {
            this.listener.onHidden();
        }
        return this;
    }

    public MaterialFragmentHelper showFragment() {
        FragmentManager fm = parentFragment.getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // An added fragment is simply shown. Otherwise it is added under its class name as tag,
        // unless a fragment with that tag already exists; in that case the transaction is empty,
        // yet onShown still fires.
        if (contentFragment.isAdded()) {
            ft.show(contentFragment);
        } else {
            String tag = contentFragment.getClass().getName();
            if (fm.findFragmentByTag(tag) == null) {
                ft.add(this.containerId, contentFragment, tag);
            }
        }
        ft.commitAllowingStateLoss();

        if (this.listener != null) {
            this.listener.onShown();
        }

        return this;
    }

    /**
     * 构建 MaterialFragmentHelper 实例
     *
     * @param atvt Activity对象
     */
    public MaterialFragmentHelper(Activity atvt) {
        this.context = atvt;
    }

    public MaterialFragmentHelper setContentFragment(Fragment fragment) {
        this.contentFragment = fragment;
        return this;
    }

    public MaterialFragmentHelper setContainerId(int id) {
        this.containerId = id;
        return this;
    }

    /**
     * 调用 HttpUtils.downloadFile, 并把进度与完成回调转给 callback
     */
    public void startExport(String urlFile, String targetFolder, String zipFileName,
                            ExportCallback callback) {
        // callback must be non-null, because it is dereferenced in each relayed event, on whatever
        // thread HttpUtils delivers them.
        HttpUtils.downloadFile(urlFile, targetFolder, zipFileName, new HttpUtils.DownloadListener2() {
            @Override
            public void onProgress(long curSize, long totalSize, boolean downloadFinish) {
                callback.onExportProgress(curSize, totalSize, downloadFinish);
            }

            @Override
            public void onComplete(String path) {
                callback.onExportFinished(path);
            }
        });
    }

    public void setVisibilityListener(VisibilityListener l) {
        this.listener = l;
    }

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

    public interface ExportCallback {

        void onExportProgress(long curSize, long totalSize, boolean finish);

        void onExportFinished(String targetFile);

    }

    /**
     * 解压 zip 文件到其所在目录, 完成后删除 zip 文件
     */
    public void unzipFile(String zipFileString, final TextView showText,
                          final ArchiveCallback callback) {
        try {

            // The status text is made visible on the UI thread first; success, failure and each
            // validation error hide it again.
            if (null != showText && null != this.getHostActivity()) {
                this.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showText.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Each validation failure reports through postUnzipError and returns, which also skips
            // the deletion of the zip at the end.
            if (TextUtils.isEmpty(zipFileString)
                    || !new File(zipFileString).exists()) {
                postUnzipError(callback, showText, "zipFile is null or not exist zipFileString: " + zipFileString);
                return;
            }

            //判断zipFile是否是zip文件
            if (!FileUtil.isZipFile(zipFileString)) {
                postUnzipError(callback, showText, "zipFile is not a zip zipFileString: " + zipFileString);
                return;
            }

            //解压文件
            String parent = new File(zipFileString).getParent();
            Logger2.d("mtest", "parent: " + parent);
            if (TextUtils.isEmpty(parent)) {
                postUnzipError(callback, showText, "unzip zipFile parent is null parent: " + parent);
                return;
            }

            String zipName = FileUtil.getFileName(zipFileString);
            String unzipFolder;
            String tempName = FileUtil.removeExtension(zipName);
            if (TextUtils.isEmpty(tempName)) {
                // Example: /sdcard/m/pack.zip unpacks into /sdcard/m/pack/, while a name with
                // nothing left after removing the extension unpacks straight into the parent
                // folder.
                unzipFolder = parent + File.separator;
            } else {
                unzipFolder = parent + File.separator + tempName + File.separator;
            }
            File file = new File(unzipFolder);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders.
                file.mkdirs();
            }

            // A separate final copy is needed because unzipFolder is assigned in two branches and
            // so cannot be captured by the anonymous listener.
            String finalUnzipFolder = unzipFolder;
            ZipUtils.unzip(zipFileString, finalUnzipFolder, new ZipUtils.UnzipListener() {
                @Override
                public void onUnzipFail(String e) {
                    // On failure showText changes and callback gets the error through onUnzipStatus.
                    if (getHostActivity() == null) {
                        Logger2.e(UnzipLogTag.class.getName(), " onUnZipFail getActivity() is null");
                        return;
                    }
                    // Each listener event hops to the host activity's UI thread; with no host
                    // activity the event is only logged and the callback never hears of it.
                    getHostActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (null != showText) {
                                        showText.setText(ResourceUtils.getString(R.string.zip_fail));
                                        showText.setVisibility(View.GONE);
                                    }
                                    if (callback != null) {
                                        callback.onUnzipStatus(e);
                                    }
                                }
                            });
                }

                @Override
                public void onUnzipSuccess(ArrayList<String> t) {
                    if (getHostActivity() == null) {
                        Logger2.e(UnzipLogTag.class.getName(), " onUnZipSuccess getActivity() is null");
                        return;
                    }
                    getHostActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (null != showText) {
                                        showText.setText(ResourceUtils.getString(R.string.zip_complete));
                                        showText.setVisibility(View.GONE);
                                    }
                                    if (callback != null) {
                                        callback.onUnzipSuccess(finalUnzipFolder, t);
                                    }
                                }
                            });
                }

                @Override
                public void onUnzipProgress(long progress, long total) {
                    if (getHostActivity() == null) {
                        Logger2.e(UnzipLogTag.class.getName(), " onUnZipProgress getActivity() is null");
                        return;
                    }
                    getHostActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (null != showText) {
                                        showText.setText(ResourceUtils.getString(R.string.unzipping));
                                    }
                                    if (callback != null) {
                                        // Progress is reported as onUnzipStatus with an empty
                                        // string, while errors carry a non-empty message, so
                                        // callers tell them apart by emptiness; progress and total
                                        // are not passed on.
                                        callback.onUnzipStatus("");
                                    }
                                }
                            });
                }
            });

        } catch (Exception e) {
            // A caught exception is only printed, and execution then falls through to the delete
            // below.
            e.printStackTrace();
        }
        // Runs right after ZipUtils.unzip returns, either on the normal path or after a caught
        // exception.
        FileUtil.deleteFile(zipFileString);
    }


    /**
     * 解压出错
     */
    private void postUnzipError(final ArchiveCallback callback, final TextView showText,
                         final String message) {
        // Without a host activity the error is only logged and the callback is not called.
        if (getHostActivity() == null) {
            Logger2.e(UnzipLogTag.class.getName(), " onUnZipProgress getActivity() is null");
            return;
        }
        getHostActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            // The message is always non-empty here, since each caller prefixes it
                            // with fixed text.
                            callback.onUnzipStatus(message);
                        }
                        if (null != showText) {
                            showText.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 解压回调
     */
    public interface ArchiveCallback {
        /**
         * folder is the unpack destination with a trailing separator, and t is the list ZipUtils
         * hands back.
         */
        void onUnzipSuccess(String folder, ArrayList<String> t);

        /**
         * Receives an empty string for each progress step and the error text on any failure.
         */
        void onUnzipStatus(String e);
    }
}
