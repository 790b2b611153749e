/*
 * Robolectric tests that launch the start screens and the main screen, click their views and check
 * which activity each step starts. TestSupport.nextStarted hands back the next started Intent, or
 * null when none was started. setUp points the app at the test backend before each test. The first
 * test must keep its order: its second launch can skip the guide only because its first launch ran
 * through it.
 */
package com.calrera.funv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calrera.funv.activity.app.GuideActivity;
import com.calrera.funv.activity.app.LoginActivity;
import com.calrera.funv.activity.app.MainActivity;
import com.calrera.funv.activity.app.WelcomeActivity;
import com.calrera.funv.activity.video.VideoListActivity;
import com.calrera.funv.fragment.HomeFragment;
import com.calrera.funv.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, guide and the main screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestSupport.useBackend();
    }

    @Test
    public void firstStartGoesThroughTheGuideAndLaterStartsSkipIt() {
        // On a first launch the welcome screen starts the guide at once and finishes, with no
        // delay to wait out.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GuideActivity guide = TestSupport.open(TestSupport.nextStarted());
        assertTrue(welcome.isFinishing());
        ViewPager pager = guide.findViewById(R.id.guideViewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages. Idling the main looper lets the pager attach that
        // page before its children are searched.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the child with a click listener is clicked, so the test does not depend on which
        // child holds the last page. That click must start MainActivity and finish the guide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                TestSupport.click(page);
            }
        }
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This second launch starts nothing at once. MainActivity follows only after 1500 ms of
        // delayed main-thread work has run.
        assertNull(TestSupport.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    /**
     * Returns the first attached fragment of the type, hidden or not, so that isHidden can be
     * checked on it. It fails the test if MainActivity never added one.
     */
    private static Fragment fragment(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void bottomBarSwitchesTabsAndPicksALocalVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(fragment(main, HomeFragment.class).isHidden());
        // Tab 3 hides the home fragment rather than removing it, so the lookup still finds it.
        TestSupport.click(main, R.id.b3_layout);
        assertTrue(fragment(main, HomeFragment.class).isHidden());
        assertFalse(fragment(main, MineFragment.class).isHidden());
        // Tab 2 starts VideoListActivity rather than switching fragments. Its type extra must be
        // 2, and the default of 0 makes a missing extra fail the check.
        TestSupport.click(main, R.id.b2_layout);
        Intent pick = TestSupport.nextStarted();
        assertEquals(VideoListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("type", 0));
        TestSupport.click(main, R.id.b1_layout);
        assertFalse(fragment(main, HomeFragment.class).isHidden());
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user saved, the order entry opens a prompt whose yes button closes it and starts
        // LoginActivity.
        TestSupport.click(main, R.id.tv_order);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TestSupport.click(prompt.findViewById(R.id.yes));
        assertFalse(prompt.isShowing());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
