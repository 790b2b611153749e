package com.calrera.funv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as a user would: the backend stand-in, then the launcher activity of
 * the manifest; a first start through the guide, then a later start. Prints each screen reached.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.useBackend();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("== First start");
        Activity last = follow(launcher);
        ViewPager guide = last.findViewById(R.id.guideViewpager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < guide.getChildCount(); i++) {
            View page = guide.getChildAt(i);
            if (page.hasOnClickListeners()) {
                System.out.println("(tap on the last guide page)");
                page.performClick();
            }
        }
        follow(TestSupport.nextStarted());
        System.out.println("== Later start");
        follow(launcher);
    }

    /** Opens intent and every activity it goes on to, printing each screen; returns the last. */
    private static Activity follow(Intent intent) {
        Activity activity = null;
        while (intent != null) {
            activity = TestSupport.open(intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            System.out.println("[" + activity.getClass().getSimpleName() + "] " + TestSupport.screenText(content));
            intent = TestSupport.nextStarted();
        }
        return activity;
    }
}
