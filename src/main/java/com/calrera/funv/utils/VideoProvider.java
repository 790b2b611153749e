/*
 * Builds a list of Video records from the device's external video media store, one per row. Each
 * record is paired with the path of its thumbnail, found by a second query on the video id. The
 * context passed to the constructor is the only state, and getList runs every query synchronously
 * on each call.
 */
package com.calrera.funv.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class VideoProvider implements AbstructProvider {

	private Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	@Override
	public List<Video> getList() {
		// Stays null when there is no context or the query returns no cursor, so callers get null
		// rather than an empty list; a query with zero rows gives an empty list.
		List<Video> list = null;
		if (context != null) {
			ContentResolver res = context.getContentResolver();
			Cursor cursor = res.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				list = new ArrayList<Video>();
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					String[] parame = {id + ""};
					String[] proj = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
					// Runs one thumbnail query per video row, filtered by VIDEO_ID; for a video
					// with id 42 the selection argument is the string "42".
					Cursor thumb = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", parame, null);
					// A missing thumbnail row leaves this as an empty path rather than null.
					String thumbPath = "";
					if (thumb != null && thumb.moveToFirst()) {
						thumbPath = thumb.getString(thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
					}
					if (thumb != null) {
						thumb.close();
					}
					String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
					String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
					String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					Video video = new Video(id, title, album, artist, displayName, mimeType, path, size, duration, thumbPath);
					list.add(video);
				}
				cursor.close();
			}
		}
		return list;
	}

}
