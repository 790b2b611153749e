// Stand-in for the TrimVideo library (com.gowtham.library), which no registry serves: written from this app's callers.
package com.gowtham.library.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.gowtham.library.ui.ActVideoTrimmer;

/** Opens the trimming screen for a video; its result carries the trimmed file's path. */
public class TrimVideo {
    public static final String TRIMMED_VIDEO_PATH = "trimmed_video_path";
    public static final String VIDEO_URI = "trim_video_uri";
    public static final String FIXED_DURATION = "trim_fixed_duration";

    public static ActivityBuilder activity(String uri) {
        return new ActivityBuilder(uri);
    }

    public static String getTrimmedVideoPath(Intent data) {
        return data.getStringExtra(TRIMMED_VIDEO_PATH);
    }

    public static class ActivityBuilder {
        private final String uri;
        private long fixedDuration;

        ActivityBuilder(String uri) {
            this.uri = uri;
        }

        /** Only FIXED_DURATION is offered. */
        public ActivityBuilder setTrimType(TrimType trimType) {
            // Ignores the argument, which the library stores in its trim options.
            return this;
        }

        /** Seconds. */
        public ActivityBuilder setFixedDuration(long seconds) {
            fixedDuration = seconds;
            return this;
        }

        /** The trimming screen has no seek bar. */
        public ActivityBuilder setHideSeekBar(boolean hide) {
            // Ignores the argument, which the library uses to hide its seek bar.
            return this;
        }

        public void start(Activity activity, ActivityResultLauncher<Intent> launcher) {
            Intent intent = new Intent(activity, ActVideoTrimmer.class);
            intent.putExtra(VIDEO_URI, uri);
            intent.putExtra(FIXED_DURATION, fixedDuration);
            launcher.launch(intent);
        }
    }
}
