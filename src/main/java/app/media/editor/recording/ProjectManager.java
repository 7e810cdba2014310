/*
 * A singleton that keeps recorded projects in memory and writes each added project to a JSON file
 * through FlowLogToFile. It can rebuild a RecordProject from such JSON and hand the files of one
 * or all projects to VideoSettingController for import. writeProjectJson sets
 * project.recordFilePath, which removeProject, exportProject and exportAll later rely on.
 * videoRotation and muted are read when the JSON is written, so they must be set before addProject
 * to take effect.
 */
package app.media.editor.recording;

import android.text.TextUtils;

import app.clip.FlowLogToFile;
import app.media.editor.monitor.ImportTimer;
import app.project.ProjectStore;
import common.log.Logger2;

import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.util.FileUtil;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManager {
    public static final int VIDEO_WIDTH = 720;
    public static final int VIDEO_HEIGHT = 1280;

    public static ProjectManager instance = null;

    /**
     * Projects in the order they were added; exportAll imports their files in this order.
     */
    public List<RecordProject> projects = new ArrayList<>();
    public List<RecordProject> pendingList = new ArrayList<>();

    /**
     * -1 means not set; writeProjectJson swaps width and height only for 90 and 270, so any other
     * value gives 720 by 1280.
     */
    public int videoRotation = -1;
    public String projectDir;
    public boolean muted = false;

    /**
     * Double-checked locking creates the instance on first use; every later call returns that same
     * object.
     */
    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    public void setProjectDir(String projectDir) {
        this.projectDir = projectDir;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    /**
     * Writing after adding fills recordFilePath, so the project is ready for removal or export.
     */
    public void addProject(RecordProject project) {
        projects.add(project);
        writeProjectJson(project);
    }

    public List<RecordProject> getProjects() {
        return projects;
    }

    /**
     * contains and remove rely on equals, which RecordProject does not override, so only the same
     * object matches. The file is deleted only if it exists, and only then is ProjectStore asked
     * to rescan.
     */
    public void removeProject(RecordProject project) {
        if (projects.contains(project)) {
            projects.remove(project);

            if (FileUtil.exists(project.recordFilePath)) {
                FileUtil.delete(project.recordFilePath);

                ProjectStore.getInstance().scanFiles();
            }
        }
    }

    public boolean isEmpty() {
        return projects.isEmpty();
    }

    public void clearProjects() {
        if (projects != null) {
            projects.clear();
        }
        // An empty projectDir makes both export methods skip the directory delete.
        projectDir = "";
    }

    public void writeProjectJson(RecordProject project) {
        if (project == null) return;
        String json = null;
        try {
            // When readLog returns null for the project's current recordFilePath, a new empty file
            // is started before writing.
            if (FlowLogToFile.getInstance().readLog(project.recordFilePath) == null) {
                // 创建空的 新的配置文件
                FlowLogToFile.getInstance().createNewFileLog(new String[0]);
            }
            JSONObject dataJson = new JSONObject();
            JSONArray playlist = new JSONArray();

            // Path, thumbnail, duration, trim offset and name go into md through the MediaBean and
            // fillDataFromBean; timeline, subtitle and combine data are set on md directly.
            MediaBean media = new MediaBean(2, project.path, project.thumbPath, project.duration, project.trimOffset, project.fileName);
            MediaData md = new MediaData();
            md.timeId = project.timeId;
            md.index = 0;
            md.qhlut = project.lut;
            md.mlstAISubtilte = project.subtitleStickers;
            md.mAiSubtitleBean = project.subtitleBean;
            md.mlistCombineSegments = project.combineSegments;
            md.mJsScreenInfo = project.screenInfo;
            md.bCombineFinished = project.combineFinished;
            // Only a muted manager overrides the volume; otherwise md keeps the volume it was
            // given.
            if (muted){
                md.volume = 0;
            }
            Fragment_Sort.fillDataFromBean(md, media);
            JSONObject itemJson = new JSONObject();
            md.build_json(itemJson);
            playlist.put(itemJson);
            // 贴纸
            JSONArray stickerlist = new JSONArray();
            // Stickers are written in LinkedHashMap insertion order; their integer keys are not
            // saved.
            for (Map.Entry<Integer, BaseSticker> entry : project.stickers.entrySet()) {
                JSONObject stickerJson = new JSONObject();
                entry.getValue().buildJSON(stickerJson);
                stickerlist.put(stickerJson);
            }

            dataJson.put("VideoStretchMode", "5");
            // Without combine segments and with videoRotation 90 the size is 1280 wide by 720
            // high. With segments it is 720 by 1280*0.5, which is 640.0 as a double. The key
            // "videoHight" must be spelled the same by whatever reads this file.
            if (md.mlistCombineSegments.isEmpty()) {
                if (videoRotation == 90 || videoRotation == 270) {
                    dataJson.put(
                            "videoWidth", VIDEO_HEIGHT);
                    dataJson.put(
                            "videoHight", VIDEO_WIDTH);
                } else {
                    dataJson.put("videoWidth", VIDEO_WIDTH);//长款比
                    dataJson.put("videoHight", VIDEO_HEIGHT);
                }
            }else {
                dataJson.put("videoWidth", VIDEO_WIDTH);//长款比
                dataJson.put("videoHight", VIDEO_HEIGHT*0.5);
            }
            dataJson.put("playlist", playlist);
            dataJson.put("stickerlist", stickerlist);
            dataJson.put("projectRecordThumb", project.thumbPath);
            dataJson.put("materialType", 1);
            dataJson.put("recordDuring", md.duratioin);
            json = dataJson.toString();
            // recordFilePath takes the path FlowLogToFile now holds, so later remove and export
            // use the newly written file.
            project.recordFilePath = FlowLogToFile.getInstance().getFilePath();
        } catch (JSONException e) {
            // On a JSONException json stays null and nothing is written.
            e.printStackTrace();
            Logger2.log("Dana", "json write exception", new Object[0]);
        }

        if (!TextUtils.isEmpty(json)) {
            FlowLogToFile.getInstance().writeLogToFile(json, true);
        }

    }

    /**
     * Only the first playlist entry is read; it returns null when the playlist is empty. A
     * JSONException, such as a missing playlist key, is swallowed and the partly filled project is
     * returned. A timeId that is not positive falls back to path.hashCode(), which may be
     * negative; with an empty path it stays 0.
     */
    public RecordProject parseProject(JSONObject dataJson, String filePath) {
        RecordProject project = new RecordProject();
        try {
            JSONArray playlist = dataJson.getJSONArray("playlist");
            if (playlist == null || playlist.length() == 0) return null;
            for (int i = 0; i < playlist.length(); i++) {
                JSONObject itemJson = playlist.getJSONObject(i);
                if (i == 0) {
                    MediaData data = new MediaData();
                    data.parse(itemJson, data);
                    if (data.timeId > 0) {
                        project.timeId = data.timeId;
                    } else {
                        if (!TextUtils.isEmpty(data.path)) {
                            project.timeId = data.path.hashCode();
                        }
                    }
                    project.recordFilePath = filePath;
                    project.path = data.path;
                    project.thumbPath = data.thumbPath;
                    project.duration = data.duratioin;
                    project.lut = data.qhlut;
                    project.subtitleStickers = data.mlstAISubtilte;
                    project.subtitleBean = data.mAiSubtitleBean;
                    project.combineSegments = data.mlistCombineSegments;
                    project.screenInfo = data.mJsScreenInfo;
                    project.combineFinished = data.bCombineFinished;
                }
            }
        } catch (JSONException e) {
        }
        return project;
    }

    /**
     * The list always holds one entry, so the player is reset and the import runs every time,
     * tagged "recordVideo". projectDir is deleted afterwards.
     */
    public void exportProject(RecordProject project) {
        List<String> files = new ArrayList<>();
        files.add(project.recordFilePath);
        if (!files.isEmpty()) {
            ImportTimer.startTime = System.currentTimeMillis();
            PlayerLayoutControler.getInstance().reset(true);
            VideoSettingController.getInstance().filesToList(files, "recordVideo");
        }
        if (!TextUtils.isEmpty(projectDir)) {
            FileUtil.delete(projectDir);
        }
    }

    /**
     * Gathers each project's recordFilePath in list order. Import runs only when there is at least
     * one project, but projectDir is deleted even when none is imported.
     */
    public void exportAll() {
        List<String> files = new ArrayList<>();
        for (int i=0;i<projects.size();i++) {
            files.add(projects.get(i).recordFilePath);
        }
        if (!files.isEmpty()) {
            ImportTimer.startTime = System.currentTimeMillis();
            PlayerLayoutControler.getInstance().reset(true);
            VideoSettingController.getInstance().filesToList(files, "recordVideo");
        }
        if (!TextUtils.isEmpty(projectDir)) {
            FileUtil.delete(projectDir);
        }
    }
}
