// Plain stand-in for the uzstudio SoundTouch library (native tempo and pitch processing), which no
// registry serves and is not rebuilt here: processFile always reports failure, so callers keep the source.
package com.uzstudio.soundtouch;

public class SoundTouch {
    private static final String ERROR = "SoundTouch processing is not available";

    public static String getVersionString() {
        return "stand-in";
    }

    public static String getErrorString() {
        return ERROR;
    }

    /**
     * Ignored here, unlike SoundTouch, which sets the processing tempo.
     */
    public void setTempo(float tempo) {
    }

    public void setPitchSemiTones(float pitch) {
    }

    /** Returns -1: nothing is processed and no output file is written. */
    public int processFile(String inputFile, String outputFile) {
        return -1;
    }

    public void close() {
    }
}
