/*
 * Shadows MediaExtractor for Robolectric. readSampleData clears the buffer, reads at the offset,
 * then frames the sample with position and limit. selectTrack passes a call on only when the index
 * differs from the last one selected.
 */
package com.calrera.funv;

import android.media.MediaExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.nio.ByteBuffer;

/**
 * The host's MediaExtractor made to act as a device's: readSampleData writes at offset whatever the
 * buffer's position (and leaves position and limit around the sample), and selecting the selected
 * track again is allowed.
 */
@Implements(MediaExtractor.class)
public class DeviceMediaExtractor extends ShadowMediaExtractor {
    private int selected = -1;

    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        // clear resets position and limit, so a buffer left narrowed by an earlier read has its
        // full room again.
        buffer.clear();
        buffer.position(offset);
        int size = super.readSampleData(buffer, offset);
        if (size >= 0) {
            // Example: a 500-byte sample read at offset 16 leaves position 16 and limit 516.
            buffer.position(offset);
            buffer.limit(offset + size);
        }
        return size;
    }

    @Implementation
    @Override
    protected void selectTrack(int index) {
        // Only the last index is remembered, so selecting 0, then 1, then 0 again reaches the host
        // every time.
        if (index != selected) {
            super.selectTrack(index);
            selected = index;
        }
    }
}
