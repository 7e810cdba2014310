/*
 * Shows the user's saved projects in a RecyclerView, with a hint layout when the list is empty.
 * The vlog flag picks which list to show, and every list read goes through
 * ProjectStore.getProjects(isVlog). The fragment registers on the event bus in onCreate and as a
 * ProjectStore listener in onViewCreated, and removes both in onDestroy. Item taps open the
 * project through VideoSettingController. The item menu deletes a project after a confirm dialog,
 * copies it under a free "@cme" counter name, or renames it by writing "projectName" into the
 * project file and its ".backups" twin. Each file change ends in update(), which rescans the store
 * and refreshes the empty state.
 */
package com.media.editor.homepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.log.Logger2;
import app.clip.FlowLogToFile;
import app.cloud.config.ResourceUtils;
import app.cloud.config.AlertDialogBuilder;
import core.common.app.util.InputDialogBuilder;
import app.cloud.config.ToastUtils;
import core.common.app.util.ClickTimeHolder;
import app.config3.AnalyticsHelper;
import app.config3.Throttle;
import app.config3.ProgressDialogHelper;
import app.project.ProjectChangeListener;
import app.project.ProjectStore;
import app.editor.material.PathManager;
import app.editor.helper.StickerHelper;
import app.editor.helper.UnzipLogTag;

import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.mainedit.MyProjectItem;
import com.media.editor.util.FileUtil;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import event.bus.BusHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MyProject extends Fragment implements ProjectChangeListener, View.OnClickListener {
    /**
     * Marker placed before the copy counter in a file name; the code skips past it with
     * lastIndexOf(CME_TAG) + 4, which matches the tag's four characters.
     */
    public static final String CME_TAG = "@cme";

    public LinearLayout emptyLayout;
    public RecyclerView projectRecyclerView;
    public MyProjectAdapter adapter;
    public Button startButton;
    public TextView hintText;
    public TextView hintTitleText;
    /**
     * Picks the project list used everywhere in this class, and switches the empty state to hide
     * the start button.
     */
    public boolean isVlog = false;

    public ProgressDialog progressDialog;

    /**
     * Static, so it is shared by every instance; the item-click handler sets it true, calls
     * fileToList, and stops early if it reads false afterwards.
     */
    public static boolean isProjectOpening = true;

    public AlertDialogBuilder deleteDialog;
    public InputDialogBuilder inputDialog;
    /**
     * True between onAttach and onDetach; the ShowStateEvent handler only notifies the adapter
     * while it is true.
     */
    public boolean isAttached = false;
    /**
     * Scratch list refilled by resolveProjectName with the current project names; generateNo
     * checks candidates against it.
     */
    public List<String> names = new ArrayList<>();

    public String generatedName = ""; //记录最终结果
    /**
     * Counter used by generateNo; it must be 1 at the start of each name search, and
     * resolveProjectName resets it after each use.
     */
    public int num = 1; //累加的初始值

    /**
     * Kept across view recreation so onCreateView inflates the layout only once per fragment
     * instance.
     */
    public View rootView;

    public void setVlogMode() {
        isVlog = true;
    }

    /**
     * Vlog mode is set directly on the field and also kept in the arguments, so it is restored in
     * onCreate when the fragment is recreated.
     */
    public static Fragment_MyProject newInstance(boolean isVlog) {
        Bundle args = new Bundle();
        args.putBoolean("isVlog", isVlog);
        Fragment_MyProject fragment = new Fragment_MyProject();
        if (isVlog) {
            fragment.setVlogMode();
        }
        fragment.setArguments(args);
        return fragment;
    }

    public long lastClickTime;

    /**
     * Debounce: returns true and records the time only if more than mDelayMillis have passed since
     * the last accepted click. Example with 500: last accepted at 1000 ms, a click at 1400 returns
     * false and keeps 1000; a click at 1501 returns true.
     */
    public synchronized boolean canClick(long mDelayMillis) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentClickTime = elapsedRealtime;
        if (currentClickTime - this.lastClickTime > mDelayMillis) {
            this.lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The listeners for these two views are only set by showEmptyState in non-vlog mode.
        if (view.getId() == startButton.getId() || view.getId() == emptyLayout.getId()) {
            if (!canClick(500))
                return;
            // The mode decides which bus event is posted to start a new edit.
            if (isVlog) {
                BusHelper.post(new EventbusEvents.ColorEvent());
            } else {
                BusHelper.post(new EventbusEvents.AlphaEvent());
            }
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_myproject_start_edit_click");
            }
            //统计点击从头开始时，当前界面
            if (!MediaApplication.isOverseas()) {
                HashMap map = new HashMap<String, String>();
                map.put("type", "0");
                AnalyticsHelper.logEventWithParams(getContext(), "qhme_draft_creation_click", map);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.TitleEvent event) {
        // The event's title is passed to deleteProject as a file path.
        if (event == null)
            return;
        deleteProject(event.title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores vlog mode from the arguments, because a recreated fragment does not keep the
        // field set by newInstance.
        if (getArguments() != null && getArguments().getBoolean("isVlog", false)) {
            setVlogMode();
        }
        // Paired with the unregister in onDestroy, not onDestroyView, so bus events can arrive
        // while no view exists.
        BusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myproject, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onViewCreated.
        ProjectStore.getInstance().removeListener(this);
        BusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.debug("devlog", "Fragment_MyProject-onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must run before initAdapter, which uses projectRecyclerView and may call
        // showEmptyState.
        startButton = view.findViewById(R.id.btnLogin);
        projectRecyclerView = view.findViewById(R.id.project_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        projectRecyclerView.setLayoutManager(linearLayoutManager);
        projectRecyclerView.setHasFixedSize(true);
        emptyLayout = view.findViewById(R.id.homepage_empty);
        hintText = view.findViewById(R.id.tvHint);
        hintTitleText = view.findViewById(R.id.tvHintTitle);
        initAdapter();
        // From here on, store changes reach onProjectsChanged.
        ProjectStore.getInstance().addListener(this);
    }

    /**
     * Rescans project files on disk, then toggles between the list and the empty layout.
     */
    private void update() {
        ProjectStore.getInstance().scanFiles();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Before onViewCreated runs, the views are not found yet, so there is nothing to toggle.
        if (emptyLayout == null) {
            return;
        }
        List<MyProjectItem> projectList = ProjectStore.getInstance().getProjects(isVlog);
        if (projectList.size() == 0) {
            showEmptyState();
        } else {
            emptyLayout.setVisibility(View.GONE);
            projectRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ResumeEvent event) {
    }

    private void initAdapter() {
        // An empty list shows the hint layout at once; updateEmptyState at the end of this method
        // settles the final visibility.
        List<MyProjectItem> list = ProjectStore.getInstance().getProjects(isVlog);
        if (list.size() <= 0) {
            showEmptyState();
        }
        adapter = new MyProjectAdapter(getActivity());
        if (isVlog) {
            adapter.markDirty();
        }
        projectRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new MyProjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A shared throttle, separate from canClick, drops taps that come within 500 ms of
                // each other.
                if (!Throttle.getInstance().canTrigger(500)) {
                    return;
                }
                // The list can change between binding and tapping, so an out-of-range position is
                // ignored rather than indexed.
                if (ProjectStore.getInstance().getProjects(isVlog).size() <= pos) {
                    return;
                }

                MainActivity.isEditFlow = true;
                if (!MediaApplication.isOverseas()) {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_myproduction_item_edit_click");
                }
                //统计草稿箱项目点击数
                if (!MediaApplication.isOverseas()) {
                    HashMap map = new HashMap<String, String>();
                    map.put("qhme_draft_project_click_postion", "" + pos);
                    AnalyticsHelper.logEventWithParams(getContext(), "qhme_draft_project", map);
                }
                //统计编辑草稿，点击的是剪辑草稿还是vlog草稿
                if (!MediaApplication.isOverseas()) {
                    HashMap map = new HashMap<String, String>();
                    map.put("index", "" + pos);
                    if (!MediaApplication.isOverseas()) {
                        if (!isVlog) {
                            AnalyticsHelper.logEventWithParams(getContext(), "qhme_draft_editDraft_click", map);
                        } else {
                            AnalyticsHelper.logEventWithParams(getContext(), "qhme_draft_vlogDraft_click", map);
                        }
                    }
                }
                if (!MediaApplication.isOverseas()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("from", "3");
                    AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_do_video", map);
                }
                if (!isVlog) {
                    // Only the non-vlog flow shows the progress dialog.
                    ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
                }
                FlowLogToFile.getInstance().enterFromDraft();
                ClickTimeHolder.timeMillis = System.currentTimeMillis();
                PlayerLayoutControler.getInstance().reset(true);
                // Set before fileToList so that any change to it during that call can be seen by
                // the check just below.
                isProjectOpening = true;
                // The absolute path and thumbnail of the tapped project are handed to
                // VideoSettingController to load it.
                String path = ProjectStore.getInstance().getProjects(isVlog).get(pos).file.getAbsolutePath();
                String projectThumb = ProjectStore.getInstance().getProjectThumb(pos, isVlog);
                VideoSettingController.getInstance().fileToList(path, projectThumb);
                if (!isProjectOpening) {
                    return;
                }

                // Read again from the store after fileToList.
                File file = ProjectStore.getInstance().getProjects(isVlog).get(pos).file;
                StickerHelper.createDirForTxt(file.getAbsolutePath());

                if (!isVlog) {
                    try {
                        // Non-vlog projects get an empty ".<ext>.backups" companion if none
                        // exists; rename and copy also act on this file. Errors are printed and
                        // the click goes on.
                        String backupPath = file.getAbsolutePath() + ".backups";
                        File backupFile = new File(backupPath);
                        if (!backupFile.exists()) {
                            backupFile.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Logger2.debug("devlog", "trackbg-Fragment_MyProject-getProjectList-Click-path->" + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnMenuClickListener(new MyProjectAdapter.OnMenuClickListener() {

            @Override
            public void onMoreClick(int pos) {
                // Bounds check against the current list, as in the item-click handler.
                if (ProjectStore.getInstance().getProjects(isVlog).size() <= pos) {
                    return;
                }
                if (getContext() != null) {
                    // The dialog is kept in a field so its own button listeners can dismiss it.
                    deleteDialog = new AlertDialogBuilder(getContext())
                            .setMessage(ResourceUtils.getString(R.string.delete_project_content_hint))
                            .setLeftButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDialog.dismiss();
                                }
                            }, ResourceUtils.getString(R.string.cancel), "")
                            .setRightButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checked again at confirm time because the list may have
                                    // changed while the dialog was open.
                                    if (pos >= 0 && pos < ProjectStore.getInstance().getProjects(isVlog).size()) {
                                        String path = ProjectStore.getInstance().getProjects(isVlog).get(pos).file.getAbsolutePath();
                                        // The project file and its backup are removed by separate
                                        // calls; each call runs update(), so the store rescans
                                        // twice.
                                        deleteProject(path);
                                        //删除备份
                                        String backupPath = path + ".backups";
                                        deleteProject(backupPath);
                                        ToastUtils.showShort(ResourceUtils.getString(R.string.delete_success));
                                    }
                                    deleteDialog.dismiss();
                                }
                            }, ResourceUtils.getString(R.string.delete), "");
                    deleteDialog.show();
                }
            }

            @Override
            public void onCopy(int pos) {
                if (ProjectStore.getInstance().getProjects(isVlog).size() <= pos) {
                    return;
                }
                // Builds the copy name from the base name. Example: "Trip" becomes "Trip@cme2",
                // and "Trip@cme2" becomes "Trip@cme3". If the text after the last tag is not an
                // integer, as in "a@cmex", the copy is silently skipped.
                String fileName = FileUtil.getFileBaseName(ProjectStore.getInstance().getProjects(isVlog).get(pos).file);
                String copyName;
                if (fileName.contains(CME_TAG)) {
                    String numStr = fileName.substring(fileName.lastIndexOf(CME_TAG) + 4);
                    int num = 0;
                    try {
                        num = Integer.parseInt(numStr);
                        copyName = fileName.substring(0, fileName.lastIndexOf(CME_TAG)) + CME_TAG + (++num);
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    copyName = fileName + CME_TAG + 2;
                }
                // get directory
                String targetPathDir = ProjectStore.getInstance().getSecondaryDirPath();
                // get target dir
                File targetDir = new File(targetPathDir);
                // original file
                String oPath = ProjectStore.getInstance().getProjects(isVlog).get(pos).file.getAbsolutePath();
                // target path
                String tPath = targetDir + File.separator + copyName + FileUtil.getFileSuffix(ProjectStore.getInstance().getProjects(isVlog).get(pos).file);
                File targetFile = new File(tPath);
                // Raises the counter until no file has the name. Example: if "Trip@cme2" and
                // "Trip@cme3" already exist with the same extension, the loop ends at "Trip@cme4".
                while (targetFile.exists()) {
                    String cn = copyName.substring(copyName.lastIndexOf(CME_TAG) + 4);
                    int n = 0;
                    try {
                        n = Integer.parseInt(cn);
                        copyName = copyName.substring(0, copyName.lastIndexOf(CME_TAG)) + CME_TAG + (++n);
                        tPath = targetDir + File.separator + copyName + FileUtil.getFileSuffix(ProjectStore.getInstance().getProjects(isVlog).get(pos).file);
                        targetFile = new File(tPath);
                    } catch (Exception e) {
                        return;
                    }
                }

                // The project file and then its backup are copied; neither copy result is checked
                // before the rename and refresh.
                FileUtil.copyFile(oPath, tPath);
                //复制备份
                FileUtil.copyFile(oPath + ".backups", tPath + ".backups");
                // Gives the copy a new unique "projectName" inside its JSON, so it does not show
                // with the same name as its source.
                resolveProjectName(targetFile);
                refreshOf(Fragment_MyProject.this);
                ToastUtils.showShort(ResourceUtils.getString(R.string.copy_success));
            }

            @Override
            public void onRename(int pos) {
                if (ProjectStore.getInstance().getProjects(isVlog).size() <= pos) {
                    return;
                }
                if (getContext() != null) {
                    // Stored in the inputDialog field so the confirm callback and the show call
                    // below can reach the same builder.
                    setInputDialog(Fragment_MyProject.this, new InputDialogBuilder(getContext())
                            .setTitle(ResourceUtils.getString(R.string.modify_draft_name))
                            .setHint(ResourceUtils.getString(R.string.input_draft_name))
                            .setConfirmListener(new InputDialogBuilder.OnInputListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // The list may have changed while the dialog was open, so the
                                    // index is checked again before use.
                                    if (ProjectStore.getInstance().getProjects(isVlog).size() <= pos) {
                                        return;
                                    }
                                    // The same name is written into both the project file and its
                                    // ".backups" companion.
                                    writeProjectNameOf(Fragment_MyProject.this, ProjectStore.getInstance().getProjects(isVlog).get(pos).file, text);
                                    //同时设置备份
                                    String backupPath = ProjectStore.getInstance().getProjects(isVlog).get(pos).file.getAbsolutePath() + ".backups";
                                    File backupFile = new File(backupPath);
                                    writeProjectNameOf(Fragment_MyProject.this, backupFile, text);
                                    refreshOf(Fragment_MyProject.this);
                                    inputDialogOf(Fragment_MyProject.this).dismiss();
                                }
                            }));
                    inputDialogOf(Fragment_MyProject.this).show();
                }
            }
        });
        updateEmptyState();
    }

    public static InputDialogBuilder inputDialogOf(Fragment_MyProject inputDialogOf) {
        return inputDialogOf.inputDialog;
    }

    /**
     * Reads the file as JSON (empty text gives a new object), sets "projectName" and writes it
     * back. An invalid file or empty name does nothing. Malformed JSON only prints a stack trace
     * and leaves the file as it was.
     */
    private void writeProjectName(File file, String name) {
        if (FileUtil.isInvalidFile(file) || TextUtils.isEmpty(name)) return;
        String text = FileUtil.readFileText(file);
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(text)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(text);
            }
            jsonObject.put("projectName", name);
            FileUtil.writeFileText(file, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file at path. For a ".txt" project it also deletes the thumbnail named by the
     * base name: "/d/Trip.txt" removes PathManager.thumbDir + "Trip". A ".txt.backups" path does
     * not end in ".txt", so it removes no thumbnail. It ends with a rescan.
     */
    private void deleteProject(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileUtil.deleteFile(path);
        if (!TextUtils.isEmpty(path) && path.endsWith(".txt")) {
            int nFileSeparator = path.lastIndexOf(File.separator);
            if (nFileSeparator != -1) {
                // The path ends in ".txt", so the last dot is the extension's and comes after the
                // separator, and the substring is never reversed.
                int nFileEx = path.lastIndexOf(".");
                String strThumbBase = path.substring(nFileSeparator + 1, nFileEx);
                String strSourcePath = PathManager.thumbDir + strThumbBase;
                FileUtil.deleteFile(strSourcePath);
            }
        }
        UnzipLogTag.deletePropertyFile(path);
        update();
    }

    @Override
    public void onProjectsChanged() {
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    // Appends the current counter to the base name, raising it until the name is not taken
    private String generateNo(String base) {
        // Recursive search from the current num. Example: with names holding "X1" and "X2" and num
        // 1, it tries X1 (taken), then num 2 and X2 (taken), then num 3 and returns "X3". It
        // depends on the caller resetting num afterwards.
        if (names.contains(base + num)) {
            num++;
            generatedName = generateNo(base);
        } else {
            generatedName = base + num;
        }
        return generatedName;
    }

    /**
     * Names are collected from the list held before the rescan in refreshOf. getString throws when
     * "projectName" is missing; that case is caught below and the file is left unwritten.
     */
    private void resolveProjectName(File file) {
        if (FileUtil.isInvalidFile(file)) return;
        String text = FileUtil.readFileText(file);
        List<MyProjectItem> projectList = ProjectStore.getInstance().getProjects(isVlog);
        // Cleared first so names from an earlier call cannot block a candidate.
        names.clear();
        for (MyProjectItem item : projectList) {
            names.add(item.name);
        }

        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(text)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(text);
            }
            String name = jsonObject.getString("projectName");
            if (TextUtils.isEmpty(name)) {
                // An empty stored name falls back to the unnamed-project string before the suffix
                // is added.
                name = ResourceUtils.getString(R.string.unnamed_project);
            }
            String append = ResourceUtils.getString(R.string.transcript_project);
            try {
                // A name that already has the copy suffix is rebuilt from the text before its
                // first underscore, so suffixes do not stack on repeated copies.
                if (name.contains(append)) {
                    //移出原后缀
                    String noPos[] = name.split("_");
                    name = generateNo(noPos[0] + append);
                } else {
                    name = generateNo(name + append);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //后缀推进之后需要原数复位
            num = 1;
            // The new name is written back into the same JSON, keeping the other fields.
            jsonObject.put("projectName", name);
            FileUtil.writeFileText(file, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ShowStateEvent event) {
        // Rescans and toggles the empty state, then refreshes the rows only while attached and
        // after initAdapter has run.
        if (event == null) {
            return;
        }
        update();
        if (isAttached && adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        // Hides the list and fills the hint texts and button label from resources. In vlog mode
        // the start button is hidden. Otherwise the fragment handles clicks on both the button and
        // the whole empty layout, and onClick debounces them.
        projectRecyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(ResourceUtils.getString(R.string.create_first_project));
        hintTitleText.setVisibility(View.VISIBLE);
        hintTitleText.setText(ResourceUtils.getString(R.string.draft_empty));
        startButton.setText(ResourceUtils.getString(R.string.start_create));
        if (isVlog) {
            startButton.setVisibility(View.GONE);
        } else {
            startButton.setOnClickListener(this);
            emptyLayout.setOnClickListener(this);
        }
    }

    /**
     * Static pass-throughs like this one give the anonymous listeners a single way to reach the
     * fragment's private methods and dialog fields.
     */
    public static void writeProjectNameOf(Fragment_MyProject writeProjectNameOf, File file, String text) {
        writeProjectNameOf.writeProjectName(file, text);
    }

    public static void resolveProjectNameOf(Fragment_MyProject resolveProjectNameOf, File file) {
        resolveProjectNameOf.resolveProjectName(file);
    }

    public static void refreshOf(Fragment_MyProject refreshOf) {
        refreshOf.update();
    }

    public static void deleteProjectOf(Fragment_MyProject deleteProjectOf, String path) {
        deleteProjectOf.deleteProject(path);
    }

    public static AlertDialogBuilder deleteDialogOf(Fragment_MyProject deleteDialogOf) {
        return deleteDialogOf.deleteDialog;
    }

    public static boolean isVlogOf(Fragment_MyProject isVlogOf) {
        return isVlogOf.isVlog;
    }

    /**
     * Stores the builder on the fragment and returns it, so it can be created, kept and then shown
     * through inputDialogOf.
     */
    public static InputDialogBuilder setInputDialog(Fragment_MyProject setInputDialog, InputDialogBuilder inputDialogBuilder) {
        setInputDialog.inputDialog = inputDialogBuilder;
        return inputDialogBuilder;
    }

    public static AlertDialogBuilder setDeleteDialog(Fragment_MyProject setDeleteDialog, AlertDialogBuilder alertDialogBuilder) {
        setDeleteDialog.deleteDialog = alertDialogBuilder;
        return alertDialogBuilder;
    }
}
