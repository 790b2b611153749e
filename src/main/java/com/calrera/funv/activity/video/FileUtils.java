/*
 * Registers image and video files with the platform media store and copies files byte by byte.
 * saveImage and saveVideo each take the current time and build a row with the matching
 * content-values helper. Each then inserts that row through the ContentResolver and broadcasts a
 * media-scanner request. The helpers read only the file's name, absolute path and length. copyFile
 * checks the source, streams it in 1 KB chunks and reports the outcome as a boolean instead of
 * throwing.
 */
package com.calrera.funv.activity.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * 保存图片到系统相册
	 */
	public static void saveImage(Context context,File file){
		  // One timestamp fills date taken, modified and added, so all three match for the
		  // inserted row.
		  long currentTimeMillis = System.currentTimeMillis();
		  
		    ContentResolver cr = context.getContentResolver();
		    ContentValues picValues = getImageContentValues(context,file, currentTimeMillis);
		    // The Uri returned by insert is not kept. The scan broadcast below is built from the
		    // file path instead.
		    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picValues);

		    // notify system gallery for new photo
		    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    media.setData(Uri.fromFile(file));
		    context.sendBroadcast(media);
	}
	
	/**
	 * Builds the insert row for an image. context is not read. The MIME type is always
	 * image/jpeg and the orientation is always 0, whatever the file holds.
	 */
	public static ContentValues getImageContentValues(Context context, File file, long time){
	    ContentValues values = new ContentValues();
	 
	    values.put(MediaStore.Images.Media.TITLE, file.getName());
	    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    values.put(MediaStore.Images.Media.DATE_TAKEN, time);
	    values.put(MediaStore.Images.Media.DATE_MODIFIED, time);
	    values.put(MediaStore.Images.Media.DATE_ADDED, time);
	    values.put(MediaStore.Images.Media.ORIENTATION, 0);
	    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
	    values.put(MediaStore.Images.Media.SIZE, file.length());
	    return values;
	}
	/**
	 * 保存视频到系统相册
	 */
	public static void saveVideo(Context context,File file){
		long currentTimeMillis = System.currentTimeMillis();
		ContentResolver cr = context.getContentResolver();
		ContentValues picValues = getVideoContentValues(context,file,currentTimeMillis);
		// insert yields the new row's Uri, which becomes the data of the scan intent below.
		Uri uri = cr.insert(Video.Media.EXTERNAL_CONTENT_URI, picValues);
		 Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri); 
		 context.sendBroadcast(intent); 
		
	}
	
	/**
	 * Builds the same kind of row as the image helper, without orientation. The MIME type is
	 * always video/mp4, whatever the file holds, and context is not read.
	 */
	public static ContentValues getVideoContentValues(Context context, File file, long time){
	    ContentValues values = new ContentValues();
	    values.put(Video.Media.TITLE, file.getName());
	    values.put(Video.Media.DISPLAY_NAME, file.getName());
	    values.put(Video.Media.MIME_TYPE, "video/mp4");
	    values.put(Video.Media.DATE_TAKEN, time);
	    values.put(Video.Media.DATE_MODIFIED, time);
	    values.put(Video.Media.DATE_ADDED, time);
	    values.put(Video.Media.DATA, file.getAbsolutePath());
	    values.put(Video.Media.SIZE, file.length());
	    return values;
	}
	
	/**
	 * Returns false without touching the destination when the source is missing, is not a regular
	 * file or cannot be read, logging each case under the copyFile tag. Otherwise it creates or
	 * overwrites newPathName. It returns false if any exception is raised while opening or
	 * copying.
	 */
	public static boolean copyFile(String oldPathName, String newPathName) {
		  FileInputStream fileInputStream = null;
		  FileOutputStream fileOutputStream = null;
		  try {
			  File oldFile =  new File(oldPathName);
		   if (!oldFile.exists()) {
		    Log.e("copyFile", "copyFile:  oldFile not exist.");
		    return false;
		   } else if (!oldFile.isFile()) {
		    Log.e("copyFile", "copyFile:  oldFile not file.");
		    return false;
		   } else if (!oldFile.canRead()) {
		    Log.e("copyFile", "copyFile:  oldFile cannot read.");
		    return false;
		   }
		   
		   fileInputStream = new FileInputStream(oldPathName);
		   fileOutputStream = new FileOutputStream(newPathName);
		   // read returns -1 at end of file and otherwise the count read, so only the filled part
		   // of the buffer is written. For example, a 2500-byte file is written as 1024, 1024 and
		   // 452 bytes.
		   byte[] buffer = new byte[1024];
		   int byteRead;
		   while (-1 != (byteRead = fileInputStream.read(buffer))) {
			   fileOutputStream.write(buffer, 0, byteRead);
		   }
		   
		   // Streams are closed here on success. The catch block closes whichever ones were opened
		   // when a step fails.
		   fileInputStream.close();
		   fileOutputStream.flush();
		   fileOutputStream.close();
		   
		   return true;
		  } catch (Exception e) {
		   e.printStackTrace();
		   // Closing twice is harmless; a stream that failed to open is null.
		   try {
			   if (fileInputStream != null) fileInputStream.close();
			   if (fileOutputStream != null) fileOutputStream.close();
		   } catch (IOException ignored) {
		   }
		   return false;
		  }
		 }
}
