package com.media.editor.uiInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.video.PreSurfaceView;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.playlist;
import com.qihoo.qmev3.biz.Player;

import app.clip.BasePlaylistEditor;
import app.editor.timeline.EffectNode;
import app.editor.timeline.EmptyClipElement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

/**
 * The editing model as the editor screens drive it: clips, split, order, undo/redo, stickers and
 * the project (draft) JSON, over the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorContextTest {
    private editor_context ec;

    @Before
    public void setUp() {
        editor_context.sInstance = null;
        ec = editor_context.getInstance();
        ec.initSurfaceView(new PreSurfaceView(RuntimeEnvironment.getApplication(), null));
    }

    private MediaData clip(String name, long end) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp4");
        new FileOutputStream(file).close();
        MediaData data = new MediaData();
        data.path = file.getPath();
        data.type = 0;
        data.beginTime = data.beginTimeOld = 0;
        data.endTime = data.endTimeOld = data.duratioin = end;
        return data;
    }

    @Test
    public void splitKeepsTheRangeAndRefusesTheEdges() throws Exception {
        ec.addClip(clip("a", 10000));
        assertFalse(ec.divideClip(0, 0, null));
        assertTrue(ec.divideClip(0, 4000, null));
        assertEquals(2, ec.getClipList().size());
        MediaData left = ec.getClipList().get(0);
        MediaData right = ec.getClipList().get(1);
        assertEquals(0, left.beginTime);
        assertEquals(left.endTime, right.beginTime);
        assertEquals(10000, right.endTime);
    }

    @Test
    public void moveAndRemoveReorderTheClips() throws Exception {
        MediaData a = clip("a", 3000), b = clip("b", 3000), c = clip("c", 3000);
        ec.addClip(a);
        ec.addClip(b);
        ec.addClip(c);
        ec.moveRight(0);
        ec.moveLeft(2);
        assertSame(b, ec.getClipList().get(0));
        assertSame(c, ec.getClipList().get(1));
        assertSame(c, ec.removeClip(1));
        assertNull(ec.moveLeft(0));
        assertEquals(6000, ec.getTotalDuration());
    }

    @Test
    public void undoAndRedoRestoreTheClipList() throws Exception {
        ec.addClip(clip("a", 3000));
        ec.monitorUndoRedo(true, false);
        assertFalse(ec.isCanUndo());
        ec.addClip(clip("b", 5000));
        assertTrue(ec.isCanUndo());
        ec.undo();
        assertEquals(1, ec.getClipList().size());
        assertTrue(ec.isCanRedo());
        ec.redo();
        assertEquals(2, ec.getClipList().size());
        assertEquals(5000, ec.getClipList().get(1).endTime);
    }

    @Test
    public void stickerIsKeptUntilRemoved() {
        ChartletSticker sticker = new ChartletSticker();
        sticker.setRange(0, 3000);
        ec.addSticker(sticker, false, false);
        assertSame(sticker, ec.getSticker(sticker.getIndex()));
        ec.removeSticker(sticker.getIndex(), false);
        assertNull(ec.getSticker(sticker.getIndex()));
    }

    @Test
    public void projectJsonReadsBackTheClips() throws Exception {
        MediaData data = clip("a", 8000);
        data.dbSpeed = 2.0;
        data.volume = 40;
        ec.addClip(data);
        JSONArray playlist = new JSONObject(ec.buildProjectJson()).getJSONArray("playlist");
        MediaData read = new MediaData();
        read.parse(playlist.getJSONObject(0), read);
        assertEquals(data.path, read.path);
        assertEquals(8000, read.endTime);
        assertEquals(2.0, read.dbSpeed, 0.0);
        assertEquals(40, read.volume);
    }

    private static BaseAudioBean audio(BaseAudioBean bean, int type, String path, long start, long end) {
        bean.setType(type);
        bean.setFilePath(path);
        bean.setStartTime(start);
        bean.setEndTime(end);
        bean.setDuration(end - start);
        return bean;
    }

    @Test
    public void musicAndRecordingComeBackWithTheDraft() throws Exception {
        // as the editor opens a project (MainActivity.openEditor)
        TitleMediaController.getInstance().setIndexName("");
        ec.addClip(clip("a", 6000));
        ec.addAudio(audio(new MusicBean(), 0, "/sdcard/music/holiday.m4a", 0, 3000));
        ec.addAudio(audio(new RecordBean(), 2, "/sdcard/record/1.mp3", 1000, 2500));
        File draft = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft.json");
        try (FileOutputStream out = new FileOutputStream(draft)) {
            out.write(ec.buildProjectJson().getBytes("UTF-8"));
        }

        editor_context.sInstance = null;
        editor_context reopened = editor_context.getInstance();
        reopened.initSurfaceView(new PreSurfaceView(RuntimeEnvironment.getApplication(), null));
        reopened.fileToList(draft.getPath(), "");
        List<BaseAudioBean> audios = reopened.getAudioList();
        assertEquals(2, audios.size());
        assertTrue(audios.get(0) instanceof MusicBean);
        assertEquals("/sdcard/music/holiday.m4a", audios.get(0).getFilePath());
        assertTrue(audios.get(1) instanceof RecordBean);
        assertEquals(1000, audios.get(1).getStartTime());
        assertEquals(2500, audios.get(1).getEndTime());
    }

    @Test
    public void pixelationWhoseFilterIsGoneGetsItsBlockAndRegionAgain() throws Exception {
        ec.addClip(clip("a", 6000));
        PIPVideoSticker sticker = new PIPVideoSticker();
        sticker.setRange(0, 2000);
        sticker.setPixel("9999");
        sticker.setPixelationBlock(20);
        sticker.clipPointLeftTop_x = 10;
        sticker.clipPointLeftTop_y = 20;
        sticker.clipPointRightBottom_x = 300;
        sticker.clipPointRightBottom_y = 200;
        BasePlaylistEditor frames = ec.getFrameHelper();
        frames.updatePixelInfo(sticker, false);
        Filter filter = frames.editor.getJniPlayList().findFilterById(Integer.parseInt(sticker.getPixel()));
        assertEquals(20, filter.getDouble("pixel", 0), 0.0);
        assertEquals(300, filter.getDouble("right", 0), 0.0);
    }

    @Test
    public void aFilterAttachedByHandIsRemovedAgain() throws Exception {
        ec.addClip(clip("a", 3000));
        Filter filter = new Filter();
        int id = Integer.parseInt(filter.getId());
        Clip clip = new Clip(0);
        PlayList list = ec.getFrameHelper().editor.getJniPlayList();
        clip.addFilter(filter);
        list.addFilter(filter);
        clip.removeFilter(id);
        list.removeFilter(id);
        assertNull(clip.findFilterById(id));
        assertNull(list.findFilterById(id));
    }

    private static String fadedLevel(String flag) {
        Properties properties = new Properties();
        properties.setProperty("Volume", "80");
        properties.setProperty("bVolumeEaseIn", flag);
        properties.setProperty("bVolumeEaseOut", flag);
        new EmptyClipElement(null, audio(new MusicBean(), 0, "/sdcard/music/holiday.m4a", 0, 10000))
                .onEffectApplied("volume", properties);
        return properties.getProperty("level");
    }

    @Test
    public void pitchAppliedToAllIsKeptOnTheClip() {
        BaseAudioBean music = new MusicBean();
        Properties properties = new Properties();
        properties.setProperty("pitchshift", "1.5");
        assertTrue(new EmptyClipElement(null, music).applyEffectAll("soundtouch", properties));
        assertEquals(1.5f, music.getPitchshift(), 0f);
    }

    @Test
    public void pixelationShowsTheStickersBlockAndRegion() {
        PIPVideoSticker sticker = new PIPVideoSticker();
        sticker.setPixel("7");
        sticker.setPixelationBlock(12);
        sticker.clipPointRightBottom_x = 300;
        Properties properties = new Properties();
        assertTrue(new EffectNode(null, sticker).applyEffectProperties("movit.pixelation", properties));
        assertEquals("12", properties.getProperty("pixel"));
        assertEquals(12, (int) sticker.getPixelationBlock());
        assertEquals("300.0", properties.getProperty("right"));
    }

    @Test
    public void pixelationAppliedToAllTakesTheRegion() {
        PIPVideoSticker sticker = new PIPVideoSticker();
        sticker.setPixel("7");
        Properties properties = new Properties();
        properties.setProperty("right", "300");
        assertTrue(new EffectNode(null, sticker).applyEffectAll("movit.pixelation", properties));
        assertEquals(300, sticker.clipPointRightBottom_x, 0f);
    }

    @Test
    public void volumeFadesReadTheNumericFlagsToo() {
        assertEquals(fadedLevel("true"), fadedLevel("1"));
        assertFalse(fadedLevel("0").equals(fadedLevel("1")));
    }

    @Test
    public void releasingTheLastPlayerDetachesItsStatusListener() {
        playlist list = new engine("release").playlist();
        Player player = Player.open(list, "only");
        player.play();
        player.stop();
        player.release();
        assertTrue(list.on().empty());
        Player.open(list, "only");
        assertFalse(list.on().empty());
    }

    @Test
    public void aSeekIsToldWhenTheEngineReportsItDone() {
        playlist list = new engine("seek").playlist();
        Player player = Player.open(list, "seeker");
        final List<Integer> told = new java.util.ArrayList<>();
        // the stand-in engine seeks at once, so the wait is set up before the seek is asked
        player.seekSignal.observe(new app.deferred.Callback2<Integer>() {
            @Override
            public void run(Integer status) {
                told.add(status);
            }
        });
        player.seek(0, false);
        assertEquals(java.util.Collections.singletonList(playlist.SEEKED), told);
    }

    @Test
    public void aWarningImageCopiedOnAnEarlierLaunchStillGivesItsSize() throws Exception {
        // a missing clip's stand-in, copied on an earlier launch; this launch's sizes start at 0
        File warning = new File(Fragment_packaging_water_mark.warningDir, Fragment_packaging_water_mark.WARNING_IMAGE_FILE);
        warning.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", warning);
        Fragment_packaging_water_mark.warningWidth = Fragment_packaging_water_mark.warningHeight = 0;
        Fragment_packaging_water_mark.loadWarningImage(RuntimeEnvironment.getApplication());
        assertEquals(40, Fragment_packaging_water_mark.warningWidth);
        assertEquals(30, Fragment_packaging_water_mark.warningHeight);
    }

    @Test
    public void aSecondPlayerSessionKeepsTheFirstFindable() {
        playlist list = new engine("two-sessions").playlist();
        Player first = Player.open(list, "first");
        Player second = Player.open(list, "second");
        assertSame(first, Player.find(list, "first"));
        assertSame(second, Player.find(list, "second"));
    }
}
