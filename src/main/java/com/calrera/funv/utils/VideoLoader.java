/*
 * Scans storage for MP4 videos on a background thread and hands the list to a VideoListener on the
 * main thread. getVideoList stores its arguments in the shared loader, optionally shows a loading
 * dialog and starts a VideoListTask, which copies those arguments when it is constructed. With
 * type 0 the task looks inside folders with 32-character names for a child named video and pairs
 * each MP4 with a same-named image; with any other type it searches the given folder and its
 * dot-less subfolders. Results are then filtered by existence and size.
 */
package com.calrera.funv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.calrera.funv.R;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.widget.LoadingDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class VideoLoader {
    /**
     * One shared instance: each getVideoList call overwrites file, type, isShow and the dialog;
     * each task keeps the values of its own call.
     */
    private static VideoLoader ins;
    private File file;
    /**
     * Created only when isShow is true; otherwise the dialog left by an earlier call stays here.
     */
    private LoadingDialog mLoadingDialog;
    private Context mContext;
    private boolean isShow = false;
    /**
     * 0 selects the 32-character folder layout with image pairing; any other value selects a
     * recursive MP4 search.
     */
    private int type;

    public VideoLoader() {

    }

    /**
     * Returns the same lazily created instance on every call, so all callers share the fields
     * above.
     */
    public static VideoLoader newInstance() {
        if (ins == null) {
            ins = new VideoLoader();
        }
        return ins;
    }

    /**
     * Must be called on the main thread, since it shows a dialog and starts an AsyncTask whose
     * onPostExecute runs on that thread.
     */
    public void getVideoList(VideoListener listener, Context mContext, File file, boolean isShow, int type) {
        this.mContext = mContext;
        this.file = file;
        this.isShow = isShow;
        this.type = type;
        if (isShow) {
            mLoadingDialog = new LoadingDialog.Builder(mContext).create();
            mLoadingDialog.show();
        }
        // The fields must be assigned before this line, because the task's field initializers copy
        // them when it is constructed.
        VideoListTask task = new VideoListTask(listener);
        // THREAD_POOL_EXECUTOR lets several scans run at once instead of queuing on the serial
        // default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class VideoListTask extends AsyncTask<Void, Integer, List<VideoInfo>> {
        private final Context mContext = VideoLoader.this.mContext;
        private final File file = VideoLoader.this.file;
        private final boolean isShow = VideoLoader.this.isShow;
        private final int type = VideoLoader.this.type;
        private final LoadingDialog mLoadingDialog = VideoLoader.this.mLoadingDialog;
        /**
         * Passed into the scan and also receives its result; with a non-zero type the scan appends
         * MP4 entries to this list.
         */
        private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
        public VideoListener listener;

        public VideoListTask(VideoListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<VideoInfo> doInBackground(Void... params) {
            return videoInfos = getVideoFile(videoInfos, file);
        }

        @Override
        protected void onPostExecute(List<VideoInfo> result) {
            super.onPostExecute(result);
            // Runs on the main thread; the listener receives the filtered list before the dialog
            // is dismissed.
            listener.onVideoLoadCompleted(result);
            if (isShow) {
                mLoadingDialog.dismiss();
            }

        }

        /**
         * Scales the platform thumbnail of the given kind to width by height, recycling the
         * unscaled bitmap, or falls back to a bundled drawable when no thumbnail can be made.
         */
        public Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                        int kind) {
            // 获取视频的缩略图
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
            if (bitmap != null) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.peiying);
            }
            return bitmap;
        }

        /**
         * Both lists are local, so each call, recursive ones included, starts with empty MP4 and
         * image lists; a missing root gives an empty list.
         */
        public List<VideoInfo> getVideoFile(final List<VideoInfo> list, File file) {// 得到视频文件

            final ArrayList<VideoInfo> jpg_list = new ArrayList<VideoInfo>();
            final ArrayList<VideoInfo> mp4_list = new ArrayList<VideoInfo>();
            if (file.exists()) {
                if (type == 0) {
                    File[] dirs = file.listFiles();
                    // null when the root is not a listable directory.
                    if (dirs == null) {
                        dirs = new File[0];
                    }
                    for (File dir : dirs) {
                        // Only folders whose names are exactly 32 characters long are searched,
                        // and only when they can be listed.
                        if (dir.getName().length() == 32) {
                            if (dir.listFiles() != null) {
                                if (dir.isDirectory()) {
                                    File[] children = dir.listFiles();
                                    for (File child : children) {
                                        if (child.getName().equals("video")) {

                                                // The array returned here is discarded; the filter
                                                // fills mp4_list and jpg_list as a side effect while
                                                // visiting each entry.
                                                child.listFiles(new FileFilter() {
                                                    @Override
                                                    public boolean accept(File file) {
                                                        String tmp = file.getName();
                                                        // The extension starts at the last dot, so
                                                        // "a.b.mp4" yields ".mp4".
                                                        int point = tmp.lastIndexOf('.');
                                                        if (point != -1) {
                                                            String extension = tmp.substring(point);
                                                            if (extension.equalsIgnoreCase(".mp4")) {
                                                                VideoInfo info = new VideoInfo();
                                                                info.displayName = file.getName();
                                                                info.filePath = file.getAbsolutePath();
                                                                info.setFlag(false);
                                                                mp4_list.add(info);
                                                                // MP4 entries get a filePath and flag false, while
                                                                // image entries get only srcUrl and displayName,
                                                                // which the pairing below compares.
                                                                return true;
                                                            } else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".thumb")) {
                                                                VideoInfo info = new VideoInfo();
                                                                info.srcUrl = file.getAbsolutePath();
                                                                info.displayName = file.getName();
                                                                jpg_list.add(info);
                                                            }
                                                        } else {
                                                            if (file.isDirectory()) {
                                                                getVideoFile(list, file);
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                });

                                        }
                                    }
                                }
                            }
                            // Pairs names with their extension dropped, so "clip.mp4" and
                            // "clip.thumb" both give "clip". A later match overwrites srcUrl. The
                            // pairing reruns over all entries collected so far after each
                            // 32-character folder.
                            try {
                                for (VideoInfo video_info : mp4_list) {
                                    for (VideoInfo jpg_info : jpg_list) {
                                        // Every MP4 is compared with every image collected so far,
                                        // so the cost grows with the product of the two list
                                        // sizes.
                                        if (video_info.displayName.substring(0, video_info.displayName.lastIndexOf('.')).equals(jpg_info.displayName.substring(0, jpg_info.displayName.lastIndexOf('.')))) {
                                            video_info.srcUrl = jpg_info.srcUrl;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    // For a non-zero type, MP4 files directly in this folder go into the caller's
                    // list, and dot-less subfolders are scanned by a recursive call with that same
                    // list, so nested MP4s end up in one list.
                    file.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            String tmp = file.getName();
                            // Only names without a dot are checked as folders, so a folder whose
                            // name contains a dot is not searched.
                            int point = tmp.lastIndexOf('.');
                            if (point != -1) {
                                String extension = tmp.substring(point);
                                if (extension.equalsIgnoreCase(".mp4")) {
                                    VideoInfo info = new VideoInfo();
                                    info.displayName = file.getName();
                                    info.filePath = file.getAbsolutePath();
                                    info.setFlag(false);
                                    list.add(info);
                                    return true;
                                }
                            } else {
                                if (file.isDirectory()) {
                                    getVideoFile(list, file);
                                }
                            }
                            return false;
                        }
                    });

                }

            }
            // Type 0 returns the paired mp4_list; any other type returns the shared list, which
            // also holds what the recursive calls added.
            if(type==0)
            return filterVideo(mp4_list);
            else
            return filterVideo(list);

        }

        /**
         * Builds a new list and leaves the input as it is; each entry whose path does not exist,
         * is not a regular file or is not below the size limit is dropped, and every entry is
         * logged either way.
         */
        private List<VideoInfo> filterVideo(List<VideoInfo> list) {
            List<VideoInfo> filter_list = new ArrayList<VideoInfo>();
            for (VideoInfo info : list) {
                File item = new File(info.filePath);
                if (item.exists() && item.isFile() && item.length() < 3495253L) {
                    filter_list.add(info);
                    Log.i("TGA","文件大小"+item.length());
                }
                else
                {
                    Log.i("TGA","文件太大或者不存在");

                }
            }
            return filter_list;
        }
    }

    /**
     * Called once per getVideoList call, on the main thread, with the filtered list, which may be
     * empty.
     */
    public interface VideoListener {
        public void onVideoLoadCompleted(List<VideoInfo> videoInfos);
    }
}
