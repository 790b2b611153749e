/*
 * decodeToFile runs the usual MediaCodec loop. Samples of the chosen track are queued from the
 * extractor into a decoder created for that track's MIME type. Each decoded output buffer is
 * appended to the output file until the end-of-stream flag comes out. RawAudioInfo starts with the
 * track's channel count and sample rate and is updated if the decoder reports a new output format.
 * Callers therefore get the layout of the PCM actually written. The codec and extractor are
 * released once the loop ends.
 */
package com.calrera.funv.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the first audio track of a media file into raw 16-bit PCM with MediaExtractor and
 * MediaCodec.
 */
public class AudioDecoder {
    /**
     * Each dequeue waits 10 ms for a buffer, so the loop keeps alternating between feeding input
     * and draining output.
     */
    private static final long TIMEOUT_US = 10000;
    private final String mPath;

    public static class RawAudioInfo {
        public int channel;
        public long sampleRate;
    }

    private AudioDecoder(String path) {
        mPath = path;
    }

    public static AudioDecoder createDefualtDecoder(String path) {
        return new AudioDecoder(path);
    }

    /**
     * Writes the PCM to outPath and returns the channel count and sample rate of what was written.
     * Throws IOException when the file cannot be read or holds no audio track.
     */
    public RawAudioInfo decodeToFile(String outPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(mPath);
        MediaFormat format = null;
        // The format == null condition stops the search at the first audio track; any later audio
        // tracks are ignored.
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = extractor.getTrackFormat(i);
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("no audio track in " + mPath);
        }
        RawAudioInfo info = new RawAudioInfo();
        info.channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        info.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            while (true) {
                if (!inputDone) {
                    // A negative index means no input buffer became free within the timeout; the
                    // loop drains output and tries again on the next pass.
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        // readSampleData returns a negative size once the track is exhausted; this
                        // is passed on as an empty end-of-stream buffer.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            // Advancing only after queuing means each sample is read exactly once.
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                // The decoder's output format overrides the track's values, since it describes the
                // PCM really produced; other negative indices just go round the loop again.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        info.channel = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        info.sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    byte[] chunk = new byte[bufferInfo.size];
                    buffer.position(bufferInfo.offset);
                    buffer.get(chunk);
                    out.write(chunk);
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only here, after the buffer flagged end-of-stream has been
                    // written.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            codec.stop();
            codec.release();
            extractor.release();
        }
        return info;
    }
}
