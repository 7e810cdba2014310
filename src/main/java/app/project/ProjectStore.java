/*
 * Scans two project folders for saved project JSON files, parses each into list entries by its
 * materialType, and tells registered listeners when the lists are rebuilt. init must run first: it
 * sets both folders, fills projectFiles and calls refresh, and scanFiles later rescans the same
 * folders. Video and record projects become MyProjectItem entries in two lists, and audio projects
 * become RecordProject entries that getMediaBeans turns into MediaBean items. The getters index
 * into whichever lists loadProjects last produced.
 */
package app.project;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.config.ResourceUtils;
import app.editor.material.PathManager;
import app.media.editor.recording.ProjectManager;
import app.media.editor.recording.RecordProject;

import com.media.editor.R;
import com.media.editor.mainedit.MyProjectItem;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.util.FileUtil;

import common.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目存储与加载
 */
public class ProjectStore {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_PIP = 3;
    public static final int TYPE_STICKER = 4;
    public static final int TYPE_TEXT = 5;

    public String tag = ProjectStore.class.getSimpleName();

    public static ProjectStore instance;

    public File primaryDir;
    public File secondaryDir;
    public List<File> fileList = new ArrayList<>();
    /**
     * Indexes passed to readProjectJson refer to positions in this sorted list.
     */
    public List<File> projectFiles = new ArrayList<>();

    public Context context;
    public List<ProjectChangeListener> listeners = new ArrayList<>();
    public List<MyProjectItem> projects = new ArrayList<>();
    public List<RecordProject> mediaItems = new ArrayList<>();
    public List<MyProjectItem> recordProjects = new ArrayList<>();

    public static ProjectStore getInstance() {
        if (instance == null) {
            instance = new ProjectStore();
        }
        return instance;
    }

    /**
     * Returns null for an index past the end, an invalid file, empty content, or text that is not
     * valid JSON.
     */
    private JSONObject readProjectJson(int idx) {
        if (projectFiles == null || idx >= projectFiles.size()) {
            return null;
        }

        File f = projectFiles.get(idx);
        if (FileUtil.isInvalidFile(f)) {
            return null;
        }
        String str = FileUtil.readFile(f);
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jobj = null;
        try {
            jobj = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    private void loadProjects() {
        // With no files the lists are cleared in place; otherwise they are replaced by new lists
        // at the end, so a caller still holding an old list keeps the old entries.
        if (projectFiles == null || projectFiles.size() <= 0) {
            projects.clear();
            mediaItems.clear();
            recordProjects.clear();
            return;
        }

        List<MyProjectItem> tmpList = new ArrayList<>();
        List<MyProjectItem> tmpRecordsList = new ArrayList<>();
        List<RecordProject> tmpMedialist = new ArrayList<>();

        // One counter numbers both video and record items, so ids are unique across the two lists
        // but not consecutive within either, for example video 0, record 1, video 2.
        int id = 0;
        for (int i = 0; i < projectFiles.size(); i++) {
            File fi = projectFiles.get(i);
            // Backup copies and .nv files sit in the same folders and are skipped, so they never
            // become projects.
            if (fi == null || fi.getAbsolutePath().equals("") || fi.getAbsolutePath().endsWith(".backups") || fi.getAbsolutePath().endsWith(".nv")) {
                continue;
            }

            MyProjectItem item = new MyProjectItem();
            JSONObject jobj = getInstance().readProjectJson(i);
            if (jobj == null) { // 读取失败时从备份文件恢复后重试
                String backup = fi.getPath();
                // The retry rereads the same index, which still points at the original file, now
                // overwritten by its .backups copy.
                FileUtil.copyFile(backup + ".backups", backup);
                jobj = getInstance().readProjectJson(i);
            }

            if (jobj != null) {
                item.type = jobj.optInt("materialType", 0);
                // Types 3, 4, 5 and any other value fall through the switch and are dropped.
                switch (item.type) {
                    case TYPE_VIDEO:
                    case TYPE_RECORD:
                        // customThumb wins when non-empty, with projectThumb as the fallback; a
                        // blank name becomes the localized unnamed-project string.
                        item.thumb = jobj.optString("customThumb", "");
                        if (item.thumb.isEmpty()) {
                            item.thumb = jobj.optString("projectThumb", "");
                        }
                        item.name = jobj.optString("projectName");
                        item.lDuring = jobj.optLong("recordDuring");
                        item.lastTime = jobj.optLong("lastUpdateTime");
                        item.clipsCount = jobj.optInt("clipsCount");
                        if (TextUtils.isEmpty(item.name)) {
                            item.name = ResourceUtils.getString(R.string.unnamed_project);
                        }
                        item.id = id++;
                        item.file = projectFiles.get(i);
                        if (item.type == TYPE_VIDEO) {
                            tmpList.add(item);
                        } else if (item.type == TYPE_RECORD) {
                            tmpRecordsList.add(item);
                        }
                        break;
                    case TYPE_AUDIO:
                        String projectPath = projectFiles.get(i).getAbsolutePath();
                        RecordProject rp = ProjectManager.getInstance().parseProject(jobj, projectPath);
                        // An audio project is kept when it has combine segments, or when its path
                        // is non-empty and exists on disk; otherwise it is dropped silently.
                        if (!rp.combineSegments.isEmpty()) {
                            tmpMedialist.add(rp);
                        } else {
                            if (!TextUtils.isEmpty(rp.path) && (new File(rp.path).exists())) {
                                tmpMedialist.add(rp);
                            }
                        }
                        break;
                }

            }
        }

        this.projects = tmpList;
        this.mediaItems = tmpMedialist;
        this.recordProjects = tmpRecordsList;
    }

    private void refresh() {
        loadProjects();

        // Listeners run synchronously on the calling thread, after the lists are rebuilt.
        for (ProjectChangeListener l : listeners) {
            l.onProjectsChanged();
        }
    }

    public void addListener(ProjectChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(ProjectChangeListener l) {
        // Removes one occurrence, so a listener added twice stays registered once.
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public List<MediaBean> getMediaBeans() {
        List<MediaBean> beans = new ArrayList<>();
        for (RecordProject rp : mediaItems) {
            MediaBean bean = new MediaBean();
            // Each RecordProject maps to a MediaBean of type 2 carrying its duration, thumbnail,
            // path and name, plus the subtitle, LUT and combine data inside a fresh MediaData.
            bean.type = 2;
            bean.duration = rp.duration;
            bean.thumbPath = rp.thumbPath;
            bean.damage = bean.duration == 0; // 如果没有时长, 说明是已经损坏了的
            bean.path = rp.path;
            bean.displayName = rp.fileName;
            if (bean.mediaData == null) {
                bean.mediaData = new MediaData();
            }
            if (rp.lut != null) {
                bean.mediaData.qhlut = rp.lut;
            }

            if (rp.subtitleStickers != null) {
                bean.mediaData.mlstAISubtilte = rp.subtitleStickers;
            }
            if (rp.subtitleBean != null) {
                bean.mediaData.mAiSubtitleBean = rp.subtitleBean;
            }
            if (rp.combineSegments != null) {
                bean.mediaData.mlistCombineSegments = rp.combineSegments;
            }
            bean.mediaData.mJsScreenInfo = rp.screenInfo;
            bean.mediaData.bCombineFinished = rp.combineFinished;

            beans.add(bean);
        }

        return beans;
    }

    public void scanFiles() {
        if (projectFiles != null) {
            projectFiles.clear();
            // Relies on init having set primaryDir and secondaryDir. listFiles returns null for a
            // missing folder, which toFileList turns into an empty list.
            projectFiles.addAll(toFileList(primaryDir.listFiles()));
            projectFiles.addAll(toFileList(secondaryDir.listFiles()));
            FileUtil.sortFiles(projectFiles);
        }
        refresh();
    }

    /**
     * Both folders are the flowlog directory as resolved by PathManager, for primary and for
     * secondary storage.
     */
    public String  getFlowLogPath(){
        return PathManager.getDirPath("flowlog");
    }

    public String getSecondaryDirPath(){
        return PathManager.getSecondaryDirPath("flowlog");
    }

    private List<File> toFileList(File[] files) {
        List<File> tmpList = new ArrayList<>();
        if (files == null) {
            return tmpList;
        }
        for (File fi : files) {
            // Entries are copied in listFiles order and each name is logged; sorting happens
            // afterwards through FileUtil.sortFiles.
            tmpList.add(fi);
            Logger2.d(tag, "arrayTOList:" + fi.getName());
        }
        return tmpList;
    }

    public String getProjectThumb(int pos, boolean recordProject) {
        // An out-of-range position gives an empty string, not null.
        MyProjectItem item = getProject(pos, recordProject);
        if (item != null) {
            return item.thumb;
        }
        return "";
    }

    public String getRecordProjectThumb(int pos) {
        MyProjectItem item = getRecordProject(pos);
        if (item != null) {
            return item.thumb;
        }
        return "";
    }

    /**
     * Lets go of the context held since init; the project lists stay until the next scanFiles.
     */
    public void release(Context c) {
        context = null;
    }

    /**
     * 初始化
     */
    public boolean init(Context c) {
        // The context is held until release.
        this.context = c;
        String flowPath = getFlowLogPath();
        primaryDir = new File(flowPath);
        // When the primary folder is missing, projectFiles keeps its previous list and the
        // secondary files are appended to it.
        if (primaryDir.exists()) {
            projectFiles = toFileList(primaryDir.listFiles());
        }
        secondaryDir = new File(getSecondaryDirPath());
        if (secondaryDir.exists()) {
            projectFiles.addAll(toFileList(secondaryDir.listFiles()));
        }

        FileUtil.sortFiles(projectFiles);
        refresh();
        return true;
    }

    public List<RecordProject> getMediaItems() {
        return this.mediaItems;
    }

    public List<MyProjectItem> getProjects(boolean recordProject) {
        // true selects recordProjects and false the video projects; the returned list is the live
        // field, not a copy.
        if (recordProject) {
            return recordProjects;
        }
        return projects;
    }

    public MyProjectItem getProject(int pos, boolean recordProject) {
        List<MyProjectItem> list = getProjects(recordProject);
        // Negative or too-large positions return null rather than throwing.
        if (list != null && pos >= 0 && pos < list.size()) {
            return list.get(pos);
        }
        return null;
    }

    public MyProjectItem getRecordProject(int pos) {
        if (recordProjects != null && pos >= 0 && pos < recordProjects.size()) {
            return recordProjects.get(pos);
        }
        return null;
    }


}
