/*
 * Watches a path and forwards file-creation events to a Handler, tagging new .mp4 files apart from
 * new .thumb or .jpg files.
 */
package com.calrera.funv.utils;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

public class FileListener extends FileObserver {
	private Handler handler;
	private String filepath;

	public FileListener(String path, Handler handler) {
		super(path);
		this.handler = handler;
		filepath = path;
	}

	@Override
	public void onEvent(int event, String path) {
		if (filepath != null && path != null) {
			if (event == FileObserver.CREATE) {
				String mFilePath;
				Message m = new Message();
				if (path.endsWith(".mp4")) {
					// The name is appended with no separator, so the watched path should end with
					// one.
					mFilePath = filepath + path;
					m.what = 17;
					m.obj = mFilePath;
				} else if (path.endsWith(".thumb") || path.endsWith(".jpg")) {
					mFilePath = filepath + path;
					m.what = 18;
					m.obj = mFilePath;
				}
				handler.sendMessage(m);
			}
		}

	}
}
