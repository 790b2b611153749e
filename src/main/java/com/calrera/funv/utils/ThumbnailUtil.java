/*
 * Reads one frame of the video at the given path as a Bitmap and returns null when the source
 * cannot be opened or decoded.
 */
package com.calrera.funv.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.HashMap;

public class ThumbnailUtil {
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From ICE_CREAM_SANDWICH on, the overload that takes a header map is used, with
                // an empty map.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // No frame could be read; return null.
        } finally {
            try {
                // The retriever is released even after a failure, and exceptions from release are
                // swallowed so the result is still returned.
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }



}
