/*
 * Runs the home screens under Robolectric. Tests build MainActivity or another screen, wait
 * through TestSupport.waitUntil for the tabs and lists to fill, then check tab titles and colours,
 * feed sizes, dialogs and started intents. Helpers reach into the tab row that SlidingTabLayout
 * holds as its only child, and into the fragment with cateId "0123" inside HomeFragment. Before a
 * list child is clicked, the main looper is run forward so RecyclerView has laid out children.
 */
package com.calrera.funv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrera.funv.activity.app.LoginActivity;
import com.calrera.funv.activity.app.MainActivity;
import com.calrera.funv.activity.app.SearchActivity;
import com.calrera.funv.activity.user.AllCatesActivity;
import com.calrera.funv.activity.video.MediaMuxVideoActivity;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.fragment.HomeFragment;
import com.calrera.funv.fragment.ItemFragment;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.widget.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs, feeds, all categories and search, against the backend stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.useBackend();
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for six tab titles, which the tests take as the point where MainActivity's tabs
        // have loaded.
        TestSupport.waitUntil(() -> tabs(main).size() == 6);
        return main;
    }

    private static List<String> tabs(MainActivity main) {
        // The row is the LinearLayout that SlidingTabLayout adds as its first child, so the titles
        // are read straight from the tab TextViews.
        LinearLayout row = (LinearLayout) ((SlidingTabLayout) main.findViewById(R.id.home_tpi)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static TextView tab(MainActivity main, int index) {
        return (TextView) ((LinearLayout) ((SlidingTabLayout) main.findViewById(R.id.home_tpi)).getChildAt(0)).getChildAt(index);
    }

    /** The list of the home tab's first (recommended) feed. */
    private static RecyclerView feed(MainActivity main) {
        // Walks MainActivity's fragments to HomeFragment, then its child fragments to the one
        // whose cateId argument is "0123".
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                for (Fragment item : fragment.getChildFragmentManager().getFragments()) {
                    if ("0123".equals(item.getArguments().getString("cateId"))) {
                        return item.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        // Thrown when no such fragment exists yet, so the test fails instead of getting null.
        throw new AssertionError("no recommended feed");
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end, as a user does to see more. */
    private static boolean scrolledToEnd(RecyclerView list) {
        // A fixed large distance reaches the end of the lists these tests build. Returning true
        // lets the scroll sit inside a waitUntil condition and repeat on every poll.
        list.scrollBy(0, 100000);
        return true;
    }

    private static void layout() {
        // Moves the main looper's clock forward 100 ms so pending posted work, such as layout,
        // runs before a list child is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tabsAreTheRecommendedFeedAndTheSubCategories() {
        MainActivity main = openMain();
        assertEquals(Arrays.asList("推荐", "电影", "动漫", "纪录片", "搞笑", "音乐"), tabs(main));
        // Tapping tab 2 moves the pager to page 2, and through onPageSelected only that tab takes
        // the highlight colour.
        TestSupport.click(tab(main, 2));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(ContextCompat.getColor(main, R.color.color_FFBF30), tab(main, 2).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.white), tab(main, 0).getCurrentTextColor());
    }

    /** Drags the list's refresh layout up by its height, as a user does past the list's end. */
    private static void dragUp(RecyclerView list) {
        // The list's parent is the refresh layout. Moving from y 300 to y 20 pulls it up by 280
        // pixels before release.
        View refresh = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 20, 0));
    }

    @Test
    public void loadMoreBeforeTheFirstPageWaitsForIt() {
        // A fragment added by hand with the recommended cateId, pulled up for more before its
        // first page arrives. The feed must still end up with the first page's ten items.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ItemFragment item = new ItemFragment();
        Bundle args = new Bundle();
        args.putString("cateId", "0123");
        item.setArguments(args);
        // commitNow attaches the fragment immediately, so getView is non-null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, item).commitNow();
        RecyclerView feed = item.getView().findViewById(R.id.recyclerView);
        dragUp(feed);
        TestSupport.waitUntil(() -> count(feed) == 10);
    }

    @Test
    public void feedLoadsTenAtATimeAndRefreshes() {
        MainActivity main = openMain();
        RecyclerView feed = feed(main);
        TestSupport.waitUntil(() -> count(feed) == 10);
        // the fragment asks for the first page twice (on start and by its auto refresh): let both arrive
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        // Each poll scrolls to the end again until the second page takes the count from 10 to 12.
        // Further scrolls then bring the end-of-list toast.
        TestSupport.waitUntil(() -> scrolledToEnd(feed) && count(feed) == 12);
        TestSupport.waitUntil(() -> scrolledToEnd(feed) && "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));

        // Back to the top; then a downward drag on the refresh layout from y 20 to y 300
        // refreshes, which resets the feed to the first ten items.
        feed.scrollBy(0, -100000);
        long now = SystemClock.uptimeMillis();
        LinearLayout refresh = main.findViewById(R.id.refreshLayout);
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        TestSupport.waitUntil(() -> count(feed) == 10);
    }

    @Test
    public void tappingAVideoNeedsLoginThenOpensTheDubbingScreen() {
        RecyclerView feed = feed(openMain());
        TestSupport.waitUntil(() -> count(feed) == 10);
        layout();
        // Logged out, a tap shows a dialog whose yes button opens LoginActivity.
        TestSupport.click(feed.getChildAt(0));
        Dialog prompt = ShadowDialog.getLatestDialog();
        TestSupport.click(prompt.findViewById(R.id.yes));
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Any saved user, even an empty one, is enough: a freshly built MainActivity then opens
        // MediaMuxVideoActivity with the tapped video in its "video" extra.
        SharedPreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), new RegistData());
        RecyclerView loggedIn = feed(openMain());
        TestSupport.waitUntil(() -> count(loggedIn) == 10);
        layout();
        TestSupport.click(loggedIn.getChildAt(0));
        Intent dub = TestSupport.nextStarted();
        assertEquals(MediaMuxVideoActivity.class.getName(), dub.getComponent().getClassName());
        VideoInfo video = dub.getParcelableExtra("video");
        assertTrue(video.srcUrl.startsWith("http://localhost:8090/fszy/files/"));
    }

    @Test
    public void allCategoriesHighlightsTheTabAndSelectsThePick() {
        // Created and started but not set up fully, so its tabs are not loaded; the more button
        // must start no activity yet.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().start().get();
        TestSupport.click(early, R.id.more_vpi_iv);
        assertNull(shadowOf(early).peekNextStartedActivityForResult());
        MainActivity main = openMain();
        TestSupport.click(tab(main, 2));
        TestSupport.click(main, R.id.more_vpi_iv);
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        // With tab 2 selected, the request carries that tab's category id. The categories screen
        // highlights the matching row at index 1 of its five rows.
        assertEquals("102", intent.getStringExtra("categoryId"));
        AllCatesActivity cates = TestSupport.open(TestSupport.nextStarted());
        RecyclerView list = cates.findViewById(R.id.cate_list);
        TestSupport.waitUntil(() -> count(list) == 5);
        layout();
        TextView current = list.getChildAt(1).findViewById(R.id.tv_category);
        assertEquals("动漫", current.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.color_FFBF30), current.getCurrentTextColor());
        // Picking row 3 sets result 321. Delivered to MainActivity, it moves both the tab and the
        // pager to index 4: the row index plus one, since tab 0 is the recommended feed and the
        // list has no row for it.
        TestSupport.click(list.getChildAt(3));
        assertEquals(321, shadowOf(cates).getResultCode());
        // Robolectric does not pass the result between the two activities on its own, so
        // receiveResult hands it to MainActivity as if AllCatesActivity had finished.
        shadowOf(main).receiveResult(intent, 321, shadowOf(cates).getResultIntent());
        assertEquals(4, ((SlidingTabLayout) main.findViewById(R.id.home_tpi)).getCurrentTab());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void searchListsMatchingVideos() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty query is refused locally. A real query then fills the results with four
        // matches, and tapping one opens MediaMuxVideoActivity.
        TestSupport.click(search, R.id.right_tx);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        TestSupport.type(search, R.id.search_et, "搞笑");
        TestSupport.click(search, R.id.right_tx);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> count(results) == 4);
        layout();
        TestSupport.click(results.getChildAt(0));
        assertEquals(MediaMuxVideoActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
