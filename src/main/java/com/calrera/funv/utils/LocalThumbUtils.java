/*
 * Converts a caller-supplied list of Video entries into VideoInfo records on a background thread
 * behind a loading dialog. getLocalVideoList stores the context and list in the shared instance,
 * shows the dialog and starts the task, which copies each entry, passes the result to the listener
 * and dismisses the dialog.
 */
package com.calrera.funv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import com.calrera.funv.R;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LocalThumbUtils {

	private List<Video> list;
	private LoadingDialog mLoadingDialog;
	private Context mContext;
	private static LocalThumbUtils ins;

	/**
	 * Creates the shared instance on first call and returns that same one afterwards.
	 */
	public static LocalThumbUtils newInstance() {
		if (ins == null) {
			ins = new LocalThumbUtils();
		}
		return ins;
	}

	public void getLocalVideoList(LocalVideoListener localVideoListener,
			Context context, List<Video> list) {
		// The task reads these fields later, so they are set before it starts.
		mContext = context;
		this.list = list;
		mLoadingDialog = new LoadingDialog.Builder(context).create();
		mLoadingDialog.show();
		VideoListTask v = new VideoListTask(localVideoListener);
		// Runs on the shared thread pool rather than the default serial executor.
		v.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class VideoListTask extends
			AsyncTask<Void, Integer, List<VideoInfo>> {

		private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
		public LocalVideoListener localVideoListener;

		public VideoListTask(LocalVideoListener localVideoListener) {
			super();
			this.localVideoListener = localVideoListener;
		}

		@Override
		protected List<VideoInfo> doInBackground(Void... params) {
			videoInfos = createThumb(videoInfos);
			return videoInfos;
		}

		@Override
		protected void onPostExecute(List<VideoInfo> videoInfos) {
			super.onPostExecute(videoInfos);
			localVideoListener.onVideoLoadCompleted(videoInfos);
			mLoadingDialog.dismiss();

		}

		private List<VideoInfo> createThumb(List<VideoInfo> videoInfos) {
			for (int i = 0; i < list.size(); i++) {
				Video video = list.get(i);
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.displayName = video.getDisplayName();
				videoInfo.filePath = video.getPath();
				videoInfo.srcUrl = video.getUri_thumb();
				// Every entry starts with its flag cleared.
				videoInfo.setFlag(false);
				videoInfos.add(videoInfo);
			}
			return videoInfos;
		}

		/**
		 * Falls back to a bundled drawable when no frame can be taken; otherwise scales to the
		 * given size, recycling the original bitmap.
		 */
		public Bitmap getVideoThumbnail(String filePath, int width, int height,
				int kind) {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
			if (bitmap != null) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} else {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.peiying);
			}
			return bitmap;
		}
	}

	public interface LocalVideoListener {

		public void onVideoLoadCompleted(List<VideoInfo> videoInfo);

	}

}
