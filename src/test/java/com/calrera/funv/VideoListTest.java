package com.calrera.funv;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
    public void weChatVideosAreFoundWithTheirCovers() throws IOException {
        File folder = new File(Constant.WX_VIDEO_PATH, "0123456789abcdef0123456789abcdef/video");
        video(folder, "clip.mp4", 100);
        File cover = video(folder, "clip.jpg", 10);
        video(new File(Constant.WX_VIDEO_PATH, "short/video"), "other.mp4", 100);
        VideoListActivity list = open(0, 1);
        assertEquals("微信视频列表", text(list, R.id.title));
        assertEquals(cover.getPath(), ((VideoInfo) adapter(list).getItem(0)).srcUrl);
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
    public void shareSaysWhenWeChatIsMissing() throws IOException {
        video(dubbedFolder(), "shared.mp4", 100);
        VideoListActivity list = open(1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.click(adapter(list).getView(0, null, null).findViewById(R.id.share));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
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
