/*
 * Robolectric tests that drive MediaMuxVideoActivity through its buttons, seek bar and dialogs,
 * then check the files it writes under VideoEditor's main path. setUp waits for that path to
 * settle on external storage, copies a sample MP4 and registers fake audio tracks with
 * ShadowMediaExtractor for the split audio and for the recording. openVideo and openVideoTrack
 * register the opened clip's own tracks and block until the split has written output_video.
 * Because the host muxer writes raw samples, placeRealVideoTrack has to overwrite output_video
 * with a parsable MP4 before any merge. waitForMerge then counts merged files together with the
 * latest toast.
 */
package com.calrera.funv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.calrera.funv.activity.InviteCodeActivity;
import com.calrera.funv.activity.video.MediaMuxVideoActivity;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.sdk.VideoEditor;
import com.calrera.funv.utils.MD5Util;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dubbing screen driven by its buttons. The host plays the device: its extractor knows the
 * tracks registered here, its codecs pass bytes through and its muxer writes raw samples.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMuxTest {
    /**
     * VideoEditor's main path, to which subfolder and file names are appended directly.
     */
    private String main;
    private File clip;
    /**
     * Controller of the last screen opened, kept so that a test can drive its lifecycle by hand.
     */
    private ActivityController<MediaMuxVideoActivity> screen;

    @Before
    public void setUp() throws IOException {
        String external = Environment.getExternalStorageDirectory().getPath();
        // The main path is only valid once it lies under external storage, so every later path is
        // built after this wait. String.valueOf turns a null path into the text null, so the check
        // keeps failing until a path is set.
        TestSupport.waitUntil(() -> String.valueOf(VideoEditor.getInstance().getMainPath()).startsWith(external));
        main = VideoEditor.getInstance().getMainPath();
        clip = new File(external, "clip.mp4");
        Files.copy(Paths.get("stubs/backend/media/clip_a.mp4"), clip.toPath());
        // output_audio gets 44100 * 4 = 176400 bytes in stereo at 44100 Hz. fszy_audio.mp4 gets
        // ten 4096-byte samples in mono at 22050 Hz, and the resample checks are sized from that
        // recording.
        addAudio(main + "videoinfo/output_audio", 2, 44100, tone(44100 * 4, 3));
        addAudio(main + "fszy_audio.mp4", 1, 22050, tone(4096 * 10, 7));
    }

    /**
     * Bytes rise by step and wrap at 256. For example, step 3 gives 0, 3, ... 255 and then 2.
     * Different steps give different content, so separate sources and mixes can be told apart.
     */
    static byte[] tone(int length, int step) {
        byte[] pcm = new byte[length];
        for (int i = 0; i < length; i++) {
            pcm[i] = (byte) (i * step);
        }
        return pcm;
    }

    /**
     * The extractor keys tracks on the data-source string, so the path must match the one the
     * screen opens exactly.
     */
    static void addAudio(String path, int channels, int rate, byte[] pcm) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
    }

    /** Registers the clip's two tracks and opens the screen on it; returns once the split is done. */
    private MediaMuxVideoActivity openVideo(VideoInfo info, String path) {
        addAudio(path, 2, 44100, tone(44100 * 4, 3));
        return openVideoTrack(info, path);
    }

    /** Registers the clip's video track only and opens the screen on it; returns once the split is done. */
    private MediaMuxVideoActivity openVideoTrack(VideoInfo info, String path) {
        // The video track is 10000 zero bytes, and the wait below expects output_video to reach
        // exactly that size. Changing one means changing the other.
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 160, 120);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[10000]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaMuxVideoActivity.class);
        // local is true only when the info has a file path. A VideoInfo with just srcUrl therefore
        // opens in download mode.
        intent.putExtra("local", info.filePath != null).putExtra("video", info);
        screen = Robolectric.buildActivity(MediaMuxVideoActivity.class, intent).setup();
        TestSupport.waitUntil(() -> new File(main + "videoinfo/output_video").length() == 10000);
        return screen.get();
    }

    private VideoInfo local() {
        VideoInfo info = new VideoInfo();
        info.filePath = clip.getPath();
        info.displayName = clip.getName();
        info.title = "森林";
        return info;
    }

    private MediaMuxVideoActivity openLocal() {
        return openVideo(local(), clip.getPath());
    }

    /** The host's muxer writes raw samples: put a real video-only MP4 where the split left the video. */
    private void placeRealVideoTrack() throws IOException {
        // Keeps only the tracks whose handler is vide, so the file the merge reads is a real MP4
        // with no sound.
        Movie videoOnly = new Movie();
        for (Track track : MovieCreator.build(clip.getPath()).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                videoOnly.addTrack(track);
            }
        }
        try (FileOutputStream out = new FileOutputStream(main + "videoinfo/output_video")) {
            new DefaultMp4Builder().build(videoOnly).writeContainer(out.getChannel());
        }
    }

    private File[] mergedVideos() {
        // listFiles gives no order. Sorting lets index 0 be the first merge and index 1 the remix.
        File[] files = new File(main + "video").listFiles();
        Arrays.sort(files);
        return files;
    }

    private void waitForMerge(int count) {
        // Both conditions are checked together: the file can appear before the merge has ended,
        // and the toast may be left over from an earlier merge.
        TestSupport.waitUntil(() -> mergedVideos().length == count && "配音成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A merge must yield exactly two tracks, video first and sound second.
     */
    private static void assertOneVideoOneAudio(File mp4) throws IOException {
        List<Track> tracks = MovieCreator.build(mp4.getPath()).getTracks();
        assertEquals(2, tracks.size());
        assertEquals("vide", tracks.get(0).getHandler());
        assertEquals("soun", tracks.get(1).getHandler());
    }

    private MediaMuxVideoActivity recordAndMerge() throws IOException {
        MediaMuxVideoActivity activity = openLocal();
        placeRealVideoTrack();
        TestSupport.click(activity, R.id.start_iv);
        // Runs four seconds of delayed main-thread work, which the recording started by start_iv
        // needs before its merge follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitForMerge(1);
        return activity;
    }

    @Test
    public void localVideoPlaysAndIsSplit() {
        MediaMuxVideoActivity activity = openLocal();
        // The split copied the registered audio whole: 176400 bytes.
        assertEquals(44100 * 4, new File(main + "videoinfo/output_audio").length());
        StyledPlayerView playerView = activity.findViewById(R.id.playerView);
        // The player is given the clip's plain file path as its Uri.
        assertEquals(Uri.parse(clip.getPath()), playerView.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertTrue(TestSupport.screenText(activity.findViewById(android.R.id.content)).contains("森林"));
    }

    @Test
    public void remoteVideoDownloadsOnceAndIsReused() {
        TestSupport.useBackend();
        VideoInfo info = new VideoInfo();
        info.vId = "m01";
        info.srcUrl = "http://localhost:8090/fszy/files/clip_a.mp4";
        // The download is named by the MD5 of the vId in the download folder, so opening the same
        // video again finds it there.
        File download = new File(VideoEditor.getInstance().getDownloadPath(), MD5Util.getMD5String("m01") + ".mp4");
        openVideo(info, download.getPath()).finish();
        assertEquals(clip.length(), download.length());
        long downloaded = download.lastModified();
        // Setting the time back a minute marks the file: a second download would change the
        // timestamp, and the assertion would fail.
        download.setLastModified(downloaded - 60000);
        openVideo(info, download.getPath());
        assertEquals(downloaded - 60000, download.lastModified());
    }

    @Test
    public void failedDownloadIsToldAndRecordingWaitsForTheVideo() {
        VideoInfo info = new VideoInfo();
        info.vId = "m99";
        // Port 1 on localhost refuses the connection, so the download fails quickly.
        info.srcUrl = "http://localhost:1/fszy/files/clip_a.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaMuxVideoActivity.class).putExtra("video", info);
        MediaMuxVideoActivity activity = TestSupport.open(intent);
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载视频资源失败"));
        // Without a video, recording does not start and only shows a toast.
        TestSupport.click(activity, R.id.start_iv);
        assertEquals("获取视频长度失败, 请返回视频列表重新打开该视频", ShadowToast.getTextOfLatestToast());
        // Importing still works without a video: the separate option opens a system chooser for a
        // result.
        TestSupport.click(activity, R.id.extract_extern_audio);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnExtractAndSeparate));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void dubbingIsForVipOnly() {
        MediaMuxVideoActivity activity = openLocal();
        // For a user who is not a VIP, the dubbing button opens a dialog whose positive button
        // starts InviteCodeActivity, and the audio2 panel stays gone.
        TestSupport.click(activity, R.id.start_peiyin);
        Dialog tip = ShadowDialog.getLatestDialog();
        TestSupport.click(((androidx.appcompat.app.AlertDialog) tip).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(InviteCodeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.audio2).getVisibility());

        RegistData vip = new RegistData();
        // A VIP window from one second ago to an hour ahead counts as active now, so the same
        // button then shows audio2.
        vip.vipBegin = System.currentTimeMillis() - 1000;
        vip.vipEnd = System.currentTimeMillis() + 3600000;
        SharedPreferencesUtil.saveUser(activity, vip);
        TestSupport.click(activity, R.id.start_peiyin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio2).getVisibility());
    }

    @Test
    public void recordingIsMixedIntoNewVideoThatPlays() throws IOException {
        MediaMuxVideoActivity activity = recordAndMerge();
        // The 40960-byte mono 22050 Hz recording becomes 81920 bytes once resampled to 44100 Hz.
        // The _dup file doubles that again for two channels.
        File[] resampled = new File(main + "decode").listFiles((dir, name) -> name.endsWith("_rsp"));
        assertEquals(2 * 4096 * 10, resampled[0].length());
        assertEquals(2 * resampled[0].length(), new File(resampled[0].getPath() + "_dup").length());
        File merged = mergedVideos()[0];
        assertOneVideoOneAudio(merged);
        StyledPlayerView playerView = activity.findViewById(R.id.playerView);
        // After a merge the player switches to the merged file and the audio3 panel shows.
        assertEquals(Uri.parse(merged.getPath()), playerView.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio3).getVisibility());
    }

    @Test
    public void videoWithoutSoundIsSplitAndDubbed() throws IOException {
        MediaMuxVideoActivity activity = openVideoTrack(local(), clip.getPath());
        // A clip with no sound track leaves no output_audio, yet dubbing still yields one video
        // track and one audio track.
        assertFalse(new File(main + "videoinfo/output_audio").exists());
        placeRealVideoTrack();
        TestSupport.click(activity, R.id.start_iv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitForMerge(1);
        assertOneVideoOneAudio(mergedVideos()[0]);
    }

    @Test
    public void mixGoingOnWhenTheScreenClosesStillEndsInAVideo() throws IOException {
        MediaMuxVideoActivity activity = openLocal();
        placeRealVideoTrack();
        TestSupport.click(activity, R.id.start_iv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The screen is torn down while the mix is running. The merge must still finish and show
        // its toast.
        screen.pause().stop().destroy();
        waitForMerge(1);
        assertOneVideoOneAudio(mergedVideos()[0]);
    }

    @Test
    public void seekBarRemixesAtItsRatio() throws IOException {
        MediaMuxVideoActivity activity = recordAndMerge();
        File mix = new File(main + "mix/finalMix.aac");
        // The first mix is kept so it can be compared with the remix.
        byte[] half = Files.readAllBytes(mix.toPath());
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // Lets the seek bar lay out, so it has a width and height before it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        // A tap at 20% of the width sets progress below 50. That starts a remix at this ratio and
        // a second merged video.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 0.2f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.2f, y, 0));
        assertTrue(seekBar.getProgress() < 50);
        waitForMerge(2);
        // Only a change is checked: the new ratio must alter the mix bytes.
        assertNotEquals(Arrays.hashCode(half), Arrays.hashCode(readAll(mix)));
        assertOneVideoOneAudio(mergedVideos()[1]);
    }

    private static byte[] readAll(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Picks a clip of the given length from the sheet's button and, if long enough, trims it. */
    private void importClip(MediaMuxVideoActivity activity, int buttonId, String durationMs) throws IOException {
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.mp4");
        // The duration comes from registered metadata rather than from the file, so each caller
        // chooses the clip length.
        Files.copy(Paths.get("stubs/backend/media/clip_b.mp4"), picked.toPath());
        Uri uri = Uri.fromFile(picked);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        // This adds a further track for the recording path, on top of the one setUp registered.
        addAudio(main + "fszy_audio.mp4", 2, 44100, tone(44100 * 4, 5));
        TestSupport.click(activity, R.id.extract_extern_audio);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The chooser is answered with the picked Uri. A clip long enough then starts the trimmer
        // for a result; a shorter one starts nothing, and trim is null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult trim = shadow.getNextStartedActivityForResult();
        if (trim != null) {
            // The trimmer runs as a real activity until it finishes. Its result code and intent
            // are then handed back to the screen.
            Activity trimmer = TestSupport.open(trim.intent);
            TestSupport.waitUntil(trimmer::isFinishing);
            shadow.receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        }
    }

    @Test
    public void importedClipIsTrimmedToTheVideoAndMerged() throws IOException {
        MediaMuxVideoActivity activity = openLocal();
        placeRealVideoTrack();
        // A 5000 ms clip is trimmed to the video's length, which the assertion below puts at 3 s
        // within 0.2 s.
        importClip(activity, R.id.btnExtractOnly, "5000");
        waitForMerge(1);
        Track trimmed = MovieCreator.build(main + "fszy_audio.mp4").getTracks().get(0);
        // Seconds are the track duration divided by its timescale.
        assertEquals(3.0, trimmed.getDuration() / (double) trimmed.getTrackMetaData().getTimescale(), 0.2);
        assertOneVideoOneAudio(mergedVideos()[0]);
    }

    @Test
    public void importedClipCanBeSeparated() throws IOException {
        MediaMuxVideoActivity activity = openLocal();
        placeRealVideoTrack();
        importClip(activity, R.id.btnExtractAndSeparate, "5000");
        waitForMerge(1);
        File[] separated = new File(main + "decode").listFiles((dir, name) -> name.endsWith("_accom"));
        assertEquals(1, separated.length);
        // The clip's first audio track is setUp's mono 22050 Hz one: it is separated as 44100 Hz stereo.
        String decoded = separated[0].getPath().replace("_accom", "");
        // The accompaniment equals the resampled and duplicated decode byte for byte, because the
        // host codecs pass bytes through unchanged.
        assertArrayEquals(readAll(new File(decoded + "_rsp_dup")), readAll(separated[0]));
    }

    @Test
    public void tooShortClipIsRefused() throws IOException {
        MediaMuxVideoActivity activity = openLocal();
        // 2000 ms is shorter than the video, so the screen refuses the clip with a toast and makes
        // no merge.
        importClip(activity, R.id.btnExtractOnly, "2000");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请选择长度大于或等于要配音的视频长度的素材"));
        assertEquals(0, mergedVideos().length);
    }

    @Test
    public void recordingPlaysAndIsDeleted() throws IOException {
        MediaMuxVideoActivity activity = recordAndMerge();
        File record = new File(main + "fszy_audio.mp4");
        // The recording becomes 16 bytes with a registered 3000 ms MediaInfo, so ShadowMediaPlayer
        // can prepare and play it.
        Files.write(record.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        TestSupport.click(activity, R.id.play_record);
        TestSupport.click(activity, R.id.del_recorder);
        // Confirming the delete removes the file, shows a toast and brings back the audio1 panel
        // for a new recording.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(record.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio1).getVisibility());
    }

    @Test
    public void finishSavesTheMergedVideoToTheGallery() throws IOException {
        // The registered provider keeps the rows inserted into it, so the gallery insert can be
        // read back.
        GalleryProvider gallery = GalleryProvider.register();
        MediaMuxVideoActivity activity = recordAndMerge();
        TestSupport.click(activity, R.id.finish_record);
        // Finishing inserts the merged file's path as the DATA column of a MediaStore video row.
        assertEquals(mergedVideos()[0].getPath(), gallery.rows.get(0).getAsString(MediaStore.Video.Media.DATA));
        assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
