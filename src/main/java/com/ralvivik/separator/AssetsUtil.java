/*
 * Gives a file descriptor for an asset, opening it in place when possible. Otherwise it copies the
 * asset into the app cache directory and opens that copy read-only.
 */
package com.ralvivik.separator;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {


  public static AssetFileDescriptor getAssetFileDescriptorOrCached(Context context, String assetName) throws IOException {
    AssetFileDescriptor descriptor;
    try {
      descriptor = context.getAssets().openFd(assetName);
    } catch (FileNotFoundException e) {
      // Compressed assets cannot be opened as a descriptor; copy them to the cache dir first
      File cacheFile = new File(context.getCacheDir(), assetName);
      // Creates parent folders so nested asset names such as a/b.model land in matching subfolders
      // of the cache directory.
      cacheFile.getParentFile().mkdirs();
      copyToCacheFile(context, assetName, cacheFile);
      ParcelFileDescriptor fd = ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY);
      // The copy is a standalone file, so the descriptor spans it from offset 0 for its full
      // length.
      descriptor = new AssetFileDescriptor(fd, 0, cacheFile.length());
    }
    return descriptor;
  }


  private static void copyToCacheFile(Context context, String pathInAssets, File cacheFile) throws IOException {
    // Opened with append off, so an earlier copy is overwritten rather than extended.
    try (InputStream is = context.getAssets().open(pathInAssets, AssetManager.ACCESS_BUFFER); FileOutputStream os = new FileOutputStream(cacheFile, false)) {
      ByteStreams.copy(is, os);
    }
  }

  private AssetsUtil() {

  }
}
