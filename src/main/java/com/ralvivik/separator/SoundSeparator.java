/*
 * Singleton bridge to a native vocal separation library. init maps the enc.model asset into memory
 * and passes it, with a TensorFlow Lite Flex delegate handle, to nativeInit, whose returned handle
 * every other call uses. Callers then push float PCM with writeChunk and pull output with
 * readChunk, passing true on the final read; uninit releases both native instance and delegate. A
 * handle of 0 means uninitialized, and each method checks it first.
 */
package com.ralvivik.separator;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.flex.FlexDelegate;

public class SoundSeparator {
  static final String TAG = "SoundSeparator";
  private static final String MODEL_NAME = "enc.model";
  private long vocalSeparatorNativeHandle = 0;
  private MappedByteBuffer model;
  FlexDelegate mFlex;

  private static SoundSeparator instance;

  SoundSeparator() {

  }

  public static SoundSeparator getInstance() {
    if (instance == null) {
      instance = new SoundSeparator();
    }
    return instance;
  }

  static {
    // Loads the native library when the class is first initialized, before any native method can
    // run.
    System.loadLibrary("VocalSeparator");
  }

  public void init(Context context) {
    // A repeated init while the handle is set returns early, so the model is mapped only once.
    if (vocalSeparatorNativeHandle != 0)
      return;
    FlexDelegate.initTensorFlowForTesting();
    mFlex = new FlexDelegate();

    AssetFileDescriptor fileDescriptor;
    FileInputStream inputStream;

    try {
      fileDescriptor = AssetsUtil.getAssetFileDescriptorOrCached(context.getApplicationContext(), MODEL_NAME);
      inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
      FileChannel fileChannel = inputStream.getChannel();
      long startOffset = fileDescriptor.getStartOffset();
      long declaredLength = fileDescriptor.getDeclaredLength();
      // Start offset and declared length limit the mapping to the asset's bytes when the
      // descriptor points inside the package file. For a cached copy these are 0 and the file
      // size.
      model = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
      // The mapping stays valid once the file is closed.
      inputStream.close();
      fileDescriptor.close();
    } catch (IOException e) {
      Log.e(TAG, "Fail to load model", e);
    }

    vocalSeparatorNativeHandle = nativeInit(model, mFlex.getNativeHandle());
    Log.w(TAG, "SoundSeparator init");
  }

  void uninit() {
    if (vocalSeparatorNativeHandle == 0)
      return;
    nativeDeInit(vocalSeparatorNativeHandle);
    vocalSeparatorNativeHandle = 0;
    // The delegate's handle was given to the native side, so the delegate is closed only after the
    // native instance is released.
    mFlex.close();
    mFlex = null;
    Log.w(TAG, "SoundSeparator uninit");
  }

  public void writeChunk(float[] pcm) {
    if (vocalSeparatorNativeHandle == 0)
      return;
    long startMs = SystemClock.uptimeMillis();
    nativeWriteChunk(vocalSeparatorNativeHandle, pcm);
    Log.w(TAG, "writeChunk dur=" + (SystemClock.uptimeMillis() - startMs) + " samples=" + pcm.length);
  }

  public float[] readChunk(boolean lastChunk) {
    if (vocalSeparatorNativeHandle == 0) {
      Log.e(TAG, "readChunk null, miss handle");
      return null;
    }
    float[] chunk = nativeReadChunk(vocalSeparatorNativeHandle, lastChunk);
    // Null means the separator has not yet produced its first output chunk.
    if (chunk == null)
      Log.w(TAG, "readChunk first output chunk not ready");
    else
      Log.w(TAG, "readChunk samples=" + chunk.length + " lastChunk=" + lastChunk);
    return chunk;
  }

  private native long nativeInit(MappedByteBuffer mappedByteBuffer, long flexHandle);

  private native void nativeWriteChunk(long handle, float[] dataLeft);

  private native void nativeDeInit(long handle);

  private native float[] nativeReadChunk(long handle, boolean lastChnk);
}
