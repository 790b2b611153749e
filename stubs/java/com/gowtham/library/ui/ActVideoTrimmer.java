// Stand-in for the TrimVideo library (com.gowtham.library), which no registry serves: written from this app's callers.
package com.gowtham.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.gowtham.library.utils.TrimVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Cuts the first seconds (the fixed duration) of the given video into a new MP4 in the cache
 * folder and returns its path under TrimVideo.TRIMMED_VIDEO_PATH.
 */
public class ActVideoTrimmer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Trims at once behind a spinner, whereas the library's screen plays the video and lets
        // the user choose where the fixed-length window starts.
        setContentView(new ProgressBar(this));
        final Uri uri = Uri.parse(getIntent().getStringExtra(TrimVideo.VIDEO_URI));
        final long seconds = getIntent().getLongExtra(TrimVideo.FIXED_DURATION, 0);
        new Thread(() -> {
            try {
                String path = trim(uri, seconds);
                runOnUiThread(() -> {
                    setResult(RESULT_OK, new Intent().putExtra(TrimVideo.TRIMMED_VIDEO_PATH, path));
                    finish();
                });
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> {
                    Toast.makeText(this, "视频裁剪失败", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }).start();
    }

    private String trim(Uri uri, long seconds) throws IOException {
        File source = new File(getCacheDir(), "trim_source.mp4");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, source.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Movie movie = MovieCreator.build(source.getAbsolutePath());
        Movie trimmed = new Movie();
        for (Track track : movie.getTracks()) {
            long limit = seconds * track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            int end = 0;
            for (long time = 0; end < durations.length && time < limit; end++) {
                time += durations[end];
            }
            trimmed.addTrack(new CroppedTrack(track, 0, end));
        }
        File out = new File(getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(trimmed).writeContainer(fos.getChannel());
        }
        return out.getAbsolutePath();
    }
}
