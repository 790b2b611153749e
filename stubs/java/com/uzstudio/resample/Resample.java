// Stand-in for the uzstudio resample library, which no registry serves: written from this app's callers.
package com.uzstudio.resample;

/**
 * Resamples 16-bit PCM by linear interpolation, one block at a time; the position between blocks
 * carries over, so a stream in blocks gives the same samples as in one piece.
 */
public class Resample {
    private static double step;
    /** Index into the previous block's last sample followed by the current block. */
    private static double position;
    private static short previous;
    private static boolean started;

    /** bufferSize and channels are taken as given: the app resamples mono blocks of bufferSize samples. */
    public static void initialize(int inRate, int outRate, int bufferSize, int channels) {
        step = (double) inRate / outRate;
        position = 0;
        started = false;
    }

    /**
     * Resamples in into out, as far as out holds, and returns the number of samples written. The
     * stream starts as if its first sample came twice, so each block gives in.length / step samples.
     */
    public static int process(short[] in, short[] out, int channel, boolean last) {
        if (!started) {
            previous = in[0];
            started = true;
        }
        int count = 0;
        while (position < in.length && count < out.length) {
            int index = (int) position;
            double fraction = position - index;
            int a = index == 0 ? previous : in[index - 1];
            int b = in[index];
            out[count++] = (short) Math.round(a + (b - a) * fraction);
            position += step;
        }
        position -= in.length;
        previous = in[in.length - 1];
        return count;
    }

    public static void close() {
        step = 0;
    }
}
