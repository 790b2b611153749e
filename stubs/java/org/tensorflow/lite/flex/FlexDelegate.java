// Plain stand-in for TensorFlow Lite's FlexDelegate (the Android native TF ops), which cannot run here:
// it only hands the separator stand-in a handle.
package org.tensorflow.lite.flex;

public class FlexDelegate implements AutoCloseable {
    /**
     * Fixed 1, not a real native pointer.
     */
    private long nativeHandle = 1;

    public static void initTensorFlowForTesting() {
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public void close() {
        nativeHandle = 0;
    }
}
