package com.media.editor.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.clip.FlowLogToFile;
import app.config3.Throttle;
import app.project.ProjectStore;

import com.media.editor.MainActivity;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.mainedit.MyProjectItem;
import com.media.editor.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** A saved draft shows in the drafts list, which copies and renames its file and reopens it in the editor. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyProjectDraftTest {

    @Test
    public void savedDraftIsListedCopiedRenamedAndReopened() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        FlowLogToFile.getInstance().createNewFileLog(FlowLogToFile.editDir);
        FlowLogToFile.getInstance().writeLogToFile(new JSONObject().put("materialType", 0).put("projectName", "trip")
                .put("playMode", 0).put("videoWidth", 720).put("videoHight", 1280).toString(), false);
        File draft = FlowLogToFile.getInstance().getFile();

        FragmentMyProjectDraft drafts = FragmentMyProjectDraft.newInstance(false);
        activity.pushFragment(drafts, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment_MyProject list = (Fragment_MyProject) drafts.tabAdapter.getItem(0);
        assertEquals(1, list.adapter.getItemCount());

        list.adapter.menuClickListener.onCopy(0);
        assertEquals(2, ProjectStore.getInstance().getProjects(false).size());
        File copy = new File(ProjectStore.getInstance().getSecondaryDirPath(), FileUtil.getFileBaseName(draft) + Fragment_MyProject.CME_TAG + 2 + FileUtil.getFileSuffix(draft));
        assertTrue(copy.exists());

        list.adapter.menuClickListener.onRename(0);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(input).getView()).setText("beach");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String names = "";
        for (MyProjectItem item : ProjectStore.getInstance().getProjects(false)) {
            names += new JSONObject(FileUtil.readFileText(item.file)).getString("projectName") + ";";
        }
        assertTrue(names, names.contains("beach;") && names.contains("trip"));

        Throttle.getInstance().lastTime = 0;
        list.adapter.itemClickListener.onItemClick(null, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment top = activity.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof Fragment_Edit);
    }

    @Test
    public void aHiddenDraftIsCreatedAtItsProjectPathAndNotListed() throws Exception {
        FlowLogToFile.getInstance().createNewFileLog(FlowLogToFile.editDir, "hidden");
        FlowLogToFile.getInstance().writeLogToFile(new JSONObject().put("materialType", 0).put("projectName", "trip")
                .put("playMode", 0).put("videoWidth", 720).put("videoHight", 1280).toString(), false);
        File draft = FlowLogToFile.getInstance().getFile();
        assertEquals(new File(FlowLogToFile.getInstance().getProjectPath()), draft);
        assertTrue(draft.length() > 0);
        ProjectStore.getInstance().scanFiles();
        for (MyProjectItem item : ProjectStore.getInstance().getProjects(false)) {
            assertTrue(!draft.equals(item.file));
        }
    }
}
