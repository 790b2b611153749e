package com.calrera.funv;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrera.funv.activity.video.DubbleVideoListActivity;
import com.calrera.funv.activity.video.MediaMuxVideoActivity;
import com.calrera.funv.activity.video.VideoListActivity;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.VideoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local video lists: WeChat (type 0), dubbed (type 1) and gallery (type 2) videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** The list of dubbed videos, emptied: its folder is the same for every test. */
    private static File dubbedFolder() {
        File dir = new File(Constant.DOUBBLE_VIDEO_PATH);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return dir;
    }

    private static File video(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static VideoListActivity open(int type, int expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("type", type);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> adapter(activity).getCount() == expected && ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private static ListAdapter adapter(VideoListActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.video_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(VideoListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dubbedVideosAreSelectedAndDeleted() throws IOException {
        File dir = dubbedFolder();
        File first = video(dir, "first.mp4", 100);
        File second = video(dir, "second.mp4", 200);
        video(dir, "too_big.mp4", 3495253);
        VideoListActivity list = open(1, 2);
        assertEquals("配音视频列表", text(list, R.id.title));
        TestSupport.click(list, R.id.right_tx);
        assertEquals("返回", text(list, R.id.right_tx));
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_state).getVisibility());
        TestSupport.click(list, R.id.del);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals("请选择至少一个文件", ShadowToast.getTextOfLatestToast());
        TestSupport.click(list, R.id.selector_all);
        assertEquals("共2个文件", text(list, R.id.selecto_num));
        TestSupport.click(list, R.id.del);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        TestSupport.click(confirm.findViewById(R.id.yes));
        assertFalse(first.exists() || second.exists());
        assertEquals(0, adapter(list).getCount());
        assertEquals("文件删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastShownVideoOfALongerListKeepsTheRest() throws IOException {
        File dir = dubbedFolder();
        for (int i = 0; i < 4; i++) {
            video(dir, "v" + i + ".mp4", 100).setLastModified(1700000000000L);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("type", 1);
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent);
        // a page of two stands for the page of 1000: the list shows the first page of four videos
        ReflectionHelpers.setField(controller.get(), "num", 2);
        VideoListActivity list = controller.setup().get();
        TestSupport.waitUntil(() -> adapter(list).getCount() == 2);
        VideoInfo first = (VideoInfo) adapter(list).getItem(0);
        VideoInfo second = (VideoInfo) adapter(list).getItem(1);
        assertEquals(0, list.new FileComparator().compare(first, second));
        assertEquals(0, list.new FileComparator().compare(second, first));
        TestSupport.click(list, R.id.right_tx);
        TestSupport.click(adapter(list).getView(1, null, null));
        TestSupport.click(list, R.id.del);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertFalse(new File(second.filePath).exists());
        assertEquals(1, adapter(list).getCount());
        assertEquals(3, dir.listFiles().length);
        assertEquals("文件删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatVideosAreFoundWithTheirCovers() throws IOException {
        File folder = new File(weChatRoot(), "0123456789abcdef0123456789abcdef/video");
        video(folder, "clip.mp4", 100);
        File cover = video(folder, "clip.jpg", 10);
        video(new File(Constant.WX_VIDEO_PATH, "short/video"), "other.mp4", 100);
        VideoListActivity list = open(0, 1);
        assertEquals("微信视频列表", text(list, R.id.title));
        assertEquals(cover.getPath(), ((VideoInfo) adapter(list).getItem(0)).srcUrl);
    }

    @Test
    public void listsOpenedTogetherEachScanTheirOwnFolder() throws IOException {
        video(new File(weChatRoot(), "0123456789abcdef0123456789abcdef/video"), "wx.mp4", 100);
        video(dubbedFolder(), "dubbed.mp4", 100);
        List<Runnable> pending = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        Intent weChat = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("type", 0);
        VideoListActivity first = Robolectric.buildActivity(VideoListActivity.class, weChat).setup().get();
        VideoListActivity second = Robolectric.buildActivity(VideoListActivity.class, new Intent(weChat).putExtra("type", 1)).setup().get();
        pending.forEach(Runnable::run);
        TestSupport.waitUntil(() -> adapter(first).getCount() == 1 && adapter(second).getCount() == 1);
        assertEquals("wx.mp4", ((VideoInfo) adapter(first).getItem(0)).displayName);
        assertEquals("dubbed.mp4", ((VideoInfo) adapter(second).getItem(0)).displayName);
    }

    @Test
    public void weChatFolderThatCannotBeListedHasNoVideos() throws IOException {
        File root = weChatRoot();
        video(root.getParentFile(), root.getName(), 10);
        try {
            open(0, 0);
            assertEquals("未找到视频文件", ShadowToast.getTextOfLatestToast());
        } finally {
            root.delete();
        }
    }

    /** The WeChat folder, removed: its path is the same for every test. */
    private static File weChatRoot() {
        File root = new File(Constant.WX_VIDEO_PATH);
        deleteTree(root);
        return root;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    @Test
    public void galleryVideosAreListedAndOpenTheDubbingScreen() throws IOException {
        File clip = video(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gallery.mp4", 100);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, clip.getName());
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.SIZE, 100);
        GalleryProvider.register().rows.add(row);
        VideoListActivity list = open(2, 1);
        assertEquals(View.GONE, list.findViewById(R.id.right_tx).getVisibility());
        TestSupport.click(adapter(list).getView(0, null, null));
        Intent dub = TestSupport.nextStarted();
        assertEquals(MediaMuxVideoActivity.class.getName(), dub.getComponent().getClassName());
        assertTrue(dub.getBooleanExtra("local", false));
        assertEquals(clip.getPath(), ((VideoInfo) dub.getParcelableExtra("video")).filePath);
    }

    @Test
    public void shareSaysWhenWeChatIsMissingAndWatchesOnlyWhileOpen() throws IOException {
        File shared = video(dubbedFolder(), "shared.mp4", 100);
        File thumb = video(shared.getParentFile(), "shared.mp4.thumb", 10);
        File inbox = new File(Environment.getExternalStorageDirectory(), "ysb/video");
        inbox.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("type", 1);
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        VideoListActivity list = controller.get();
        TestSupport.waitUntil(() -> adapter(list).getCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.click(adapter(list).getView(0, null, null).findViewById(R.id.share));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        // while the screen is open, a cover saved in the watched folder is replaced by the shared video's
        int[] saved = {0};
        TestSupport.waitUntil(() -> written(inbox, "saved" + saved[0]++ + ".thumb") && !thumb.exists());

        controller.pause().stop().destroy();
        written(inbox, "later.mp4");
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(shared.exists());
    }

    /** Writes an empty file as another app would; true once written. */
    private static boolean written(File dir, String name) {
        try {
            video(dir, name, 0);
            return true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dubbedVideoListScreenShowsItsFooter() {
        DubbleVideoListActivity list = Robolectric.buildActivity(DubbleVideoListActivity.class).setup().get();
        assertEquals("配音视频列表", ((TextView) list.findViewById(R.id.titleBar_title)).getText().toString());
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.dubble_video_list)).getRefreshableView();
        View footer = null;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            if (item instanceof TextView && "加载更多".contentEquals(((TextView) item).getText())) {
                footer = item;
            }
        }
        TestSupport.click(footer);
        assertEquals("已全部加载完毕", ShadowToast.getTextOfLatestToast());
    }
}
