package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.playback2.AudioTimelineUtil;
import app.audio.track.AudioTrackManager;
import app.export.SelectVideoQuality;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;
import app.music.frameslide.FrameSlot;
import app.editor.material.AudioStickerManager;
import app.fragment.FragmentBridge;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.publish.FragmentCompose;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.qmeengine.core.audio_levels_loader;
import com.qihoo.standin.HostCodecs;
import com.qihoo.standin.Waits;
import com.qihoo.vue.internal.controller.WaveLevel;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.view.SubtitleView;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.view.frameslide.NewFrameSlideView;
import com.media.editor.view.frameslide.NewStickerSlideView;

import org.greenrobot.eventbus.EventBus;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main editor as MainActivity opens it: shared preview on top, timeline below. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_EditTest {

    static Fragment_Edit open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Edit edit = new Fragment_Edit();
        edit.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        ShadowLooper.idleMainLooper();
        return edit;
    }

    @Test
    public void editorHostsPreviewAndTimelineAndRunsQueuedWorkOnceReady() {
        final boolean[] ran = {false};
        Fragment_Edit edit = new Fragment_Edit();
        edit.runWhenReady(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        assertFalse(ran[0]);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        edit.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        ShadowLooper.idleMainLooper();

        assertTrue(ran[0]);
        assertSame(edit, Fragment_Edit.getInstance());
        assertSame(Fragment_Edit.getPreviewLayout(edit), PlayerLayoutControler.getInstance().getRootView().getParent());
        assertTrue(edit.getChildFragmentManager().findFragmentById(R.id.frameslide_container) instanceof Fragment_FrameSlide);
    }

    @Test
    public void editPanelMovesPreviewUpAndBack() {
        Fragment_Edit edit = open();
        edit.setEditPanelState(false, new int[]{300});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the preview gives up the panel's room alone: it reaches down over the bar that slid away
        assertEquals(edit.getView().getHeight() - 300, Fragment_Edit.getPreviewLayout(edit).getBottom());
        assertTrue(edit.isEditShowing());

        edit.setEditPanelState(true, new int[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, Fragment_Edit.getPreviewParams(edit).bottomMargin);
        assertFalse(edit.isEditShowing());
    }

    static MediaData picture(String path) {
        MediaData data = new MediaData();
        data.path = path;
        data.type = 1;
        data.beginTime = 0;
        data.endTime = 3000;
        return data;
    }

    /** The editor on two photos of 3 s, a.jpg and b.jpg. */
    static Fragment_Edit openOnTwoPhotos() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(picture("/sdcard/DCIM/a.jpg"));
        clips.add(picture("/sdcard/DCIM/b.jpg"));
        return open();
    }

    @Test
    public void scrollingTheTimelineSeeksThePreview() {
        Fragment_Edit edit = openOnTwoPhotos();
        Fragment_FrameSlide slide = edit.frameSlide;
        int x = (int) slide.getFrameSlideView().getDataController().timeToPixel(4000);
        slide.slideScrollView.scrollTo(x, 0);
        ShadowLooper.idleMainLooper();

        // the preview lands on the scrolled time, within one frame
        assertEquals(4000, PlayerLayoutControler.getInstance().getCurrentTime(), 40);
        // and the export stays on
        assertTrue(edit.getView().findViewById(R.id.next_btn).isEnabled());
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingAClipAndReleasingItsTrimHandleCutsTheClip() {
        Fragment_Edit edit = openOnTwoPhotos();
        List<MediaData> clips = EditorController.getInstance().getClipList();
        NewFrameSlideView frames = edit.frameSlide.getFrameSlideView();
        Rect clip = frames.getDataController().getClipRect(0, (int) (frames.clipSize + frames.slideOffset));
        float y = frames.clipHeight + frames.slideOffset + 5;

        // a tap selects the clip and opens its trim handles
        touch(frames, MotionEvent.ACTION_DOWN, clip.centerX(), y);
        touch(frames, MotionEvent.ACTION_UP, clip.centerX(), y);
        assertEquals(0, frames.getDataController().getSelectedIndex());
        assertTrue(frames.inEditMode);

        // drag the right handle a third of the clip to the left and let go
        touch(frames, MotionEvent.ACTION_DOWN, clip.right, y);
        touch(frames, MotionEvent.ACTION_MOVE, clip.right - clip.width() / 3f, y);
        touch(frames, MotionEvent.ACTION_UP, clip.right - clip.width() / 3f, y);
        assertEquals(0, clips.get(0).beginTime);
        assertEquals(2000, clips.get(0).endTime);
        assertEquals(3000, clips.get(1).endTime);
    }

    /** The editor as the program opens it, in MainActivity's fragment stack, on two photos. */
    static Fragment_Edit openInActivity() {
        AudioStickerManager.getInstance().clearAll();
        StickerController.getInstance().getStickerMap().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<MediaData> clips = EditorController.getInstance().getClipList();
        clips.clear();
        clips.add(picture(photo(activity, "a.jpg")));
        clips.add(picture(photo(activity, "b.jpg")));
        Fragment_Edit edit = new Fragment_Edit();
        edit.setContext(activity);
        FragmentBridge.hideFragment(edit, 0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        return edit;
    }

    static String photo(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    static short[] tone(int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) (12000 * Math.sin(i / 3.0));
        }
        return samples;
    }

    @Test
    public void musicButtonPutsThePickedVideosAudioOnTheMusicTrack() throws Exception {
        Fragment_Edit edit = openInActivity();
        MainActivity activity = (MainActivity) edit.getActivity();
        edit.frameSlide.getView().findViewById(R.id.add_music).performClick();
        ShadowLooper.idleMainLooper();
        Fragment_Select select = (Fragment_Select) activity.getTopFragment();
        assertTrue(select.extractMode);

        // the grid reports the pick of a video whose sound is two seconds long, then Extract audio
        File video = Waits.wav("holiday.mp4", 8000, tone(16000));
        EventbusEvents.MediaInfoEvent pick = new EventbusEvents.MediaInfoEvent();
        pick.flag = true;
        pick.action = 1;
        pick.media = new MediaBean();
        pick.media.path = video.getPath();
        pick.media.type = 0;
        select.onEvent(pick);
        select.extractButton.performClick();
        Waits.mainLooperUntil(() -> activity.getTopFragment() == edit);

        List<BaseAudioBean> audios = AudioStickerManager.getInstance().getAudioList();
        assertEquals(1, audios.size());
        assertEquals(0, audios.get(0).getType());
        assertTrue(audios.get(0).getFilePath().endsWith("holiday.m4a"));
        assertEquals(2000, audios.get(0).getDuration());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(edit.frameSlide.getMusicBgSlideView().hasStickers());
    }

    @Test
    public void extractingFromAPhotoIsRefusedAndThePickerStays() throws Exception {
        Fragment_Edit edit = openInActivity();
        MainActivity activity = (MainActivity) edit.getActivity();
        edit.openAddMusic(0, true);
        ShadowLooper.idleMainLooper();
        Fragment_Select select = (Fragment_Select) activity.getTopFragment();
        EventbusEvents.MediaInfoEvent pick = new EventbusEvents.MediaInfoEvent();
        pick.flag = true;
        pick.action = 1;
        pick.media = new MediaBean();
        pick.media.path = photo(activity, "c.jpg");
        pick.media.type = 1;
        select.onEvent(pick);
        ShadowToast.reset();
        select.extractButton.performClick();
        Waits.mainLooperUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.video_extract_fail_retry), ShadowToast.getTextOfLatestToast());
        assertSame(select, activity.getTopFragment());
        assertTrue(AudioStickerManager.getInstance().getAudioList().isEmpty());
    }

    @Test
    public void recordPanelPutsTheRecordingOnTheTimeline() throws Exception {
        Fragment_Edit edit = openInActivity();
        edit.getView().findViewById(R.id.record_btn).performClick();
        assertEquals(View.VISIBLE, edit.recordView.getVisibility());

        // Record counts down 3 s on its timer, then the microphone records until Close
        edit.recordView.findViewById(R.id.btn_record).performClick();
        Waits.mainLooperUntil(() -> edit.recordView.recorder != null);
        // the timer thread goes on to start the microphone
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        edit.recordView.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();

        List<BaseAudioBean> audios = AudioStickerManager.getInstance().getAudioList();
        assertEquals(1, audios.size());
        assertEquals(2, audios.get(0).getType());
        assertEquals(edit.recordView.outputPath, audios.get(0).getFilePath());
        assertEquals(2000, audios.get(0).getDuration(), 100);
        assertEquals(View.GONE, edit.recordView.getVisibility());
    }

    @Test
    public void theWaveOfASecondPieceOfSoundIsLoadedAfterTheFirst() throws Exception {
        WaveLevel waves = new WaveLevel();
        // as the engine's loader does, one that was deleted loads nothing more
        waves.levels_loader = new audio_levels_loader("timeline.wavelevel") {
            boolean deleted;

            @Override
            public void delete() {
                deleted = true;
                super.delete();
            }

            @Override
            public synchronized void load(int from, int to) {
                if (!deleted) {
                    super.load(from, to);
                }
            }
        };
        String first = Waits.wav("first.wav", 8000, tone(8000)).getPath();
        String second = Waits.wav("second.wav", 8000, tone(8000)).getPath();
        waves.getMusicWaveAsync(first, null);
        Waits.mainLooperUntil(() -> waves.getMusicWave(first) != null);
        waves.getMusicWaveAsync(second, null);
        Waits.mainLooperUntil(() -> waves.getMusicWave(second) != null);
    }

    @Test
    public void copyAndDeleteCanBeUndoneAndRedoneAndTheTotalFollows() {
        Fragment_Edit edit = openInActivity();
        Fragment_FrameSlide slide = edit.frameSlide;
        View undo = slide.getView().findViewById(R.id.btn_undo);
        View redo = slide.getView().findViewById(R.id.btn_redo);
        TextView total = (TextView) PlayerLayoutControler.getInstance().llPlayBar.getChildAt(2);
        slide.setMode(Fragment_FrameSlide.clipMode);
        slide.getFrameSlideView().getDataController().setSelectedIndex(0);
        slide.updateSelectionState(true, false);

        slide.getView().findViewById(R.id.btn_copy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, EditorController.getInstance().getClipList().size());
        assertEquals("00:09", total.getText().toString());
        assertTrue(undo.isEnabled());

        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, EditorController.getInstance().getClipList().size());
        assertEquals("00:06", total.getText().toString());
        assertTrue(redo.isEnabled());
        redo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, EditorController.getInstance().getClipList().size());

        slide.getFrameSlideView().getDataController().setSelectedIndex(0);
        slide.updateSelectionState(true, false);
        slide.getView().findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, EditorController.getInstance().getClipList().size());
        assertEquals("00:06", total.getText().toString());
        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, EditorController.getInstance().getClipList().size());
        redo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, EditorController.getInstance().getClipList().size());
    }

    @Test
    public void undoTakesAnAddedStickerOffThePreviewAndRedoBringsItBack() {
        Fragment_Edit edit = openInActivity();
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        ShadowLooper.idleMainLooper();
        int index = edit.pipHelper.sticker.getIndex();
        edit.frameSlide.getView().findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(StickerController.getInstance().getStickerMap().isEmpty());
        assertFalse(edit.subtitleView.getImageViewMap().containsKey(index));

        edit.frameSlide.getView().findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6000, StickerController.getInstance().getSticker(index).getEndTime());
        assertEquals(View.VISIBLE, edit.subtitleView.getImageViewMap().get(index).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoBringsBackAStickerDeletedWithItsCrossWithItsPicture() {
        Fragment_Edit edit = openInActivity();
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        ShadowLooper.idleMainLooper();
        int index = edit.pipHelper.sticker.getIndex();
        edit.subtitleView.findViewById(R.id.ivDelete).performClick();
        edit.frameSlide.getView().findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(StickerController.getInstance().getSticker(index).getBitmap() != null);
        assertTrue(new File(StickerController.getInstance().getSticker(index).getSdcardPath()).exists());
    }

    @Test
    public void undoTakesBackAMoveAfterATurnThenTheWholeTurn() throws Exception {
        Fragment_Edit edit = openInActivity();
        edit.getView().findViewById(R.id.edit_bar_sticker).performClick();
        ShadowLooper.idleMainLooper();
        int index = edit.pipHelper.sticker.getIndex();
        double scale = Fragment_EditBarTest.kept(index).getDouble("scale"), ty = Fragment_EditBarTest.kept(index).getDouble("translateY");
        View child = edit.subtitleView.getImageViewMap().get(index);
        Fragment_EditBarTest.turn(edit, child);
        Fragment_EditBarTest.drag(edit.subtitleView, child.getX() + child.getWidth() / 2f, child.getY() + child.getHeight() / 2f, 30);
        View undo = edit.frameSlide.getView().findViewById(R.id.btn_undo);
        undo.performClick();
        ShadowLooper.idleMainLooper();
        // the move is taken back, the turn stays (in the draft and on the preview)
        assertEquals(45, Fragment_EditBarTest.kept(index).getDouble("rotate"), 1);
        assertEquals(ty, Fragment_EditBarTest.kept(index).getDouble("translateY"), 0);
        assertEquals(45, edit.subtitleView.getImageViewMap().get(index).getRotation(), 1);
        // the next Undo takes back the whole turn, its scale too
        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Fragment_EditBarTest.kept(index).getDouble("rotate"), 0);
        assertEquals(scale, Fragment_EditBarTest.kept(index).getDouble("scale"), 0);
    }

    @Test
    public void aTapOnThePreviewsSeekBarMovesTheTimeLabelAndTheTimeline() {
        Fragment_Edit edit = openInActivity();
        ViewGroup bar = PlayerLayoutControler.getInstance().llPlayBar;
        SeekBar seekBar = (SeekBar) bar.getChildAt(1);
        // a finger on the bar: its listener hears a change from the user
        ((SeekBar.OnSeekBarChangeListener) PlayerLayoutControler.getInstance().pbController).onProgressChanged(seekBar, 2000, true);
        ShadowLooper.idleMainLooper();
        assertEquals("00:02", ((TextView) bar.getChildAt(0)).getText().toString());
        long shown = edit.frameSlide.getFrameSlideView().getDataController().pixelToTime(edit.frameSlide.slideScrollView.getScrollX());
        assertEquals(2000, shown, 40);
    }

    @Test
    public void theTimelineKeepsThePlayTimeUnderThePlayheadWhenItsFramesShrinkForAPipAndGrowBack() throws Exception {
        Fragment_Edit edit = openInActivity();
        PlayerLayoutControler player = PlayerLayoutControler.getInstance();
        ((SeekBar.OnSeekBarChangeListener) player.pbController).onProgressChanged((SeekBar) player.llPlayBar.getChildAt(1), 2100, true);
        ShadowLooper.idleMainLooper();
        Fragment_EditScreensTest.addPip(edit);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DataController data = edit.frameSlide.getFrameSlideView().getDataController();
        // the frames shrank to 32 dp: the time scale with them
        assertEquals(32 * edit.getResources().getDisplayMetrics().density, data.frameWidth, 1);
        assertEquals(2100, data.pixelToTime(edit.frameSlide.slideScrollView.getScrollX()), 40);

        edit.frameSlide.switchMode(Fragment_FrameSlide.clipMode);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2100, data.pixelToTime(edit.frameSlide.slideScrollView.getScrollX()), 40);
    }

    @Test
    public void playbackThatReachesTheEndShowsPlayAndOneTapPlaysFromTheStart() throws Exception {
        openInActivity();
        PlayerLayoutControler player = PlayerLayoutControler.getInstance();
        player.iv_play_frame.performClick();
        Waits.mainLooperUntil(() -> player.getCurState() == PlayerLayoutControler.PLAY_STATE.PAUSED, 20000);
        player.iv_play_frame.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        Waits.mainLooperUntil(() -> "00:00".equals(((TextView) player.llPlayBar.getChildAt(0)).getText().toString()));
    }

    @Test
    public void aSplitLeavesTheEngineTheWholeLength() throws Exception {
        Fragment_Edit edit = openInActivity();
        PlayList clips = editor_context.videoEditorOf(editor_context.getInstance()).getJniPlayList();
        int count = clips.getClipCount();
        int length = clips.getDuration();
        Fragment_FrameSlide slide = edit.frameSlide;
        slide.slideScrollView.scrollTo((int) slide.getFrameSlideView().getDataController().timeToPixel(2000), 0);
        ShadowLooper.idleMainLooper();
        slide.getView().findViewById(R.id.split).performClick();
        Waits.mainLooperUntil(() -> EditorController.getInstance().getClipList().size() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the two halves add up to the clip they were cut from
        assertEquals(count + 1, clips.getClipCount());
        assertEquals(length, clips.getDuration());
    }

    @Test
    public void aSplitOfTheSelectedClipDrawsEachPieceAtItsOwnLength() throws Exception {
        // the editors of earlier tests would split the shared clip map too
        EditorController.getInstance().mEditListener.clear();
        Fragment_FrameSlide slide = openInActivity().frameSlide;
        slide.getFrameSlideView().selectFirstClip();
        ShadowLooper.idleMainLooper();
        DataController data = slide.getFrameSlideView().getDataController();
        slide.slideScrollView.scrollTo((int) data.timeToPixel(2160), 0);
        ShadowLooper.idleMainLooper();
        slide.getView().findViewById(R.id.split).performClick();
        Waits.mainLooperUntil(() -> data.getClipMap().size() == 3);

        assertEquals(2160, data.getClipDuration(data.getClip(0)), 40);
        assertEquals(840, data.getClipDuration(data.getClip(1)), 40);
        assertEquals(3000, data.getClipStartTime(2));
    }

    @Test
    public void musicPutOnTheTimelineIsHeardInTheExportAtItsPlace() throws Exception {
        Fragment_Edit edit = openInActivity();
        BaseAudioBean.AudioBean song = new BaseAudioBean.AudioBean();
        song.title = "song";
        song.qme_path = Waits.wav("song.wav", 8000, tone(16000)).getPath();
        AudioTrackManager.getInstance().setCurrentAudio(song);
        AudioTimelineUtil.addToTimeline(edit.getActivity(), AudioTrackManager.getInstance().createMusicBean(edit.getActivity(), 2000, null));
        ShadowLooper.idleMainLooper();
        VideoSettingController.getInstance().setResolution(320, 240);
        VideoSettingController.getInstance().setOutputFilePath("");
        HostCodecs.install();

        FragmentCompose compose = FragmentCompose.newInstance("fragment_edit", 0, "", "");
        FragmentBridge.hideFragment(compose, 0, 0, 0, 0);
        Waits.mainLooperUntil(() -> compose.composeStatus == FragmentCompose.STATE_SUCCESS, 60000);

        // the export's sound track: 44.1 kHz stereo, the song from 00:02 to 00:04 and silence before it
        try (SeekableByteChannel channel = NIOUtils.readableChannel(new File(compose.outputPath))) {
            DemuxerTrack track = MP4Demuxer.createMP4Demuxer(channel).getAudioTracks().get(0);
            ByteBuffer pcm = ByteBuffer.allocate(44100 * 4 * 7).order(ByteOrder.LITTLE_ENDIAN);
            for (Packet packet = track.nextFrame(); packet != null && pcm.remaining() >= packet.getData().remaining(); packet = track.nextFrame()) {
                pcm.put(packet.getData());
            }
            assertEquals(0, loudest(pcm, 500, 1500));
            assertTrue(loudest(pcm, 2500, 3500) > 10000);
        }
        VideoSettingController.getInstance().setOutputFilePath("");
    }

    /** The loudest sample of the stereo PCM between the two times. */
    private static int loudest(ByteBuffer pcm, int fromMs, int toMs) {
        int loudest = 0;
        for (int at = fromMs * 441 / 10 * 4; at < toMs * 441 / 10 * 4; at += 2) {
            loudest = Math.max(loudest, Math.abs(pcm.getShort(at)));
        }
        return loudest;
    }

    /** Undoing the add that filled an emptied project shows the timeline's empty placeholder and a disabled Next, as a redo to no clips does. */
    @Test
    public void undoBackToNoClipsShowsTheEmptyPlaceholder() throws Exception {
        Fragment_Edit edit = openInActivity();
        Fragment_FrameSlide slide = edit.frameSlide;
        slide.setMode(Fragment_FrameSlide.clipMode);
        for (int i = 1; i >= 0; i--) {
            slide.getFrameSlideView().getDataController().setSelectedIndex(i);
            slide.updateSelectionState(true, false);
            slide.getView().findViewById(R.id.btn_delete).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, EditorController.getInstance().getClipList().size());
        MediaBean added = new MediaBean();
        added.type = 1;
        added.path = photo(edit.getActivity(), "added.jpg");
        slide.addMediaList(Collections.singletonList(added), MediaStyle.normal, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, EditorController.getInstance().getClipList().size());

        slide.getView().findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, EditorController.getInstance().getClipList().size());
        assertEquals(View.VISIBLE, slide.emptyView.getVisibility());
        assertFalse(edit.getView().findViewById(R.id.next_btn).isEnabled());
    }

    /** Deleting the last clip leaves the strip's animating flag set with no animation; a clip added then still gets its frames. */
    @Test
    public void aClipAddedAfterTheLastWasDeletedShowsItsFrames() throws Exception {
        Fragment_Edit edit = openInActivity();
        Fragment_FrameSlide slide = edit.frameSlide;
        NewFrameSlideView frames = slide.getFrameSlideView();
        slide.setMode(Fragment_FrameSlide.clipMode);
        frames.getDataController().setSelectedIndex(1);
        slide.updateSelectionState(true, false);
        slide.getView().findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();

        MediaBean added = new MediaBean();
        added.type = 1;
        added.path = photo(edit.getActivity(), "added.jpg");
        slide.addMediaList(Collections.singletonList(added), MediaStyle.normal, 1);
        ShadowLooper.idleMainLooper();
        FrameSlot slot = new FrameSlot();
        slot.clipIndex = 1;
        Waits.mainLooperUntil(() -> frames.getFrameBitmap(slot, null, false) != EditorDrawables.placeholderBitmap);
    }

    @Test
    public void backAsksToSaveTheDraftThenLeavesForTheScreenBelow() {
        Fragment_Edit edit = openInActivity();
        MainActivity activity = (MainActivity) edit.getActivity();
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = SelectVideoQuality.getInstance().saveDraftDialog;
        assertTrue(dialog.isShowing());

        ArrayList<View> save = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(save, activity.getString(R.string.save), View.FIND_VIEWS_WITH_TEXT);
        // the title reads "Save the project…" too: the first button is Save
        save.removeIf(view -> !(view instanceof android.widget.Button));
        save.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.fragmentStack.contains(edit));
        // only the home page was under the editor: the activity closes to the app that opened it
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStickerTrackLeavesTheEventBusWhenTheEditorCloses() {
        Fragment_Edit edit = open();
        NewStickerSlideView track = edit.frameSlide.stickerSlideView;
        assertTrue(EventBus.getDefault().isRegistered(track));

        edit.getParentFragmentManager().beginTransaction().remove(edit).commitNow();
        ShadowLooper.idleMainLooper();
        assertFalse(EventBus.getDefault().isRegistered(track));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void undoAfterAPipsAddOrCropAndMoveTakesBackTheLastStep() throws Exception {
        // photos on file and the preview's size as the project's, so that Undo loads the project again as it was
        Fragment_SimpleEdit.resolutionWidth = 960;
        Fragment_SimpleEdit.resolutionHeight = 720;
        Fragment_SimpleEdit.aspectRatio = 4 / 3f;
        Fragment_Edit edit = openInActivity();
        int width = VideoSettingController.getInstance().getResolutionWidth(), height = VideoSettingController.getInstance().getResolutionHeight();
        VideoSettingController.getInstance().setResolution(960, 720);
        app.clip.FlowLogToFile.getInstance().createNewFileLog(app.clip.FlowLogToFile.editDir);
        PIPVideoSticker pip = Fragment_EditScreensTest.addPip(edit);
        // the add is one step: Undo takes the PiP off the preview and the draft, Redo brings it back, picked again from the timeline
        edit.frameSlide.getView().findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(edit.subtitleView.getImageViewMap().containsKey(pip.getIndex()));
        assertEquals(0, new org.json.JSONObject(com.media.editor.util.FileUtil.readFileText(app.clip.FlowLogToFile.getInstance().getFile())).getJSONArray("stickerlist").length());
        edit.frameSlide.getView().findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(6000, Fragment_EditBarTest.kept(pip.getIndex()).getLong("endTime"));
        // brought back unselected: its picture without handles until it is picked
        assertEquals(View.GONE, edit.subtitleView.getImageViewMap().get(pip.getIndex()).getRlActionWindow().getVisibility());
        edit.onStickerSelected(true, Fragment_FrameSlide.stickerMode, StickerController.getInstance().getSticker(pip.getIndex()));
        ShadowLooper.idleMainLooper();
        SubtitleView.BaseChildView child = edit.subtitleView.getImageViewMap().get(pip.getIndex());
        View right = child.rightResizeView;
        Fragment_EditScreensTest.finger(right, right.getWidth() / 2f, right.getHeight() / 2f, -40, 0);
        double crop = Fragment_EditBarTest.kept(pip.getIndex()).getDouble("clipRight");
        float x = child.getX(), y = child.getY();
        View picture = child.getLineOutView();
        Fragment_EditScreensTest.finger(picture, picture.getWidth() / 4f, picture.getHeight() / 4f, -60, -40);
        edit.frameSlide.getView().findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        org.json.JSONObject kept = Fragment_EditBarTest.kept(pip.getIndex());
        assertEquals(0.5, kept.getDouble("centreX"), 0.001);
        assertEquals(crop, kept.getDouble("clipRight"), 0.001);
        child = edit.subtitleView.getImageViewMap().get(pip.getIndex());
        assertEquals(x, child.getX(), 1);
        assertEquals(y, child.getY(), 1);
        assertEquals(40, ((android.widget.RelativeLayout.LayoutParams) child.getRlActionBox().getLayoutParams()).rightMargin);
        // and its turn handle turns it an eighth round its middle, as before the Undo
        Fragment_EditBarTest.turnPip(edit, child);
        assertEquals(45, Fragment_EditBarTest.kept(pip.getIndex()).getDouble("rotate"), 1);
        // off the engine's frame again for the tests after
        edit.onDelete(pip.getIndex(), com.media.editor.video.GestureDetector.ControlView.DELETE, com.media.editor.material.bean.MaterialTypeEnum.PIP_VIDEO);
        VideoSettingController.getInstance().setResolution(width, height);
    }
}
