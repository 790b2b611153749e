/*
 * Holds the app's external-storage working paths and whether they are usable, running file checks
 * on one background thread. init sets the main and download paths and queues creation of a nomedia
 * file. prepareDir queues a check that both directories exist or can be created and are readable
 * and writable. Because one executor runs tasks in order, prepareDir's result lands after init's
 * task, and isDirReady reports false until then.
 */
package com.calrera.funv.sdk;

import android.content.Context;
import android.os.Environment;

import com.calrera.funv.utils.FileUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 视频编辑SDK主类
 * 整个SDK的入口类
 */
public class VideoEditor {

    /**
     * The instance is created on first getInstance, but the public constructor also allows
     * separate instances.
     */
    private static VideoEditor self;

    private String mMainPath;
    private String mDownloadPath;

    private ScheduledExecutorService mExecutor;

    /**
     * This is written only by tasks on mExecutor and read by isDirReady on the caller's thread.
     */
    private boolean mDirReady;

    public interface EditorInitCallback {
        void onEditorReady();
    }

    public static VideoEditor getInstance() {
        if (self == null) {
            self = new VideoEditor();
        }
        return self;
    }

    /**
     * 构造函数
     */
    public VideoEditor() {
        // A single thread makes the init and prepareDir tasks run one at a time in submission
        // order.
        mExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    public void init(Context context) {
        // The paths are set before init returns, so callers can read them at once.
        mMainPath = Environment.getExternalStorageDirectory() + File.separator
                + "fszy/";
        mDownloadPath = Environment
                .getExternalStorageDirectory()
                + File.separator
                + "fszy/download/";
        mExecutor.submit(() -> {
            // This resets readiness, so a later prepareDir must run again before isDirReady
            // returns true.
            mDirReady = false;
            FileUtils.checkAndCreateFile(mMainPath, "nomedia.nomedia");
        });
    }

    public void uninit() {
        // Tasks already queued still run, but a later init or prepareDir will have its submit
        // rejected.
        mExecutor.shutdown();
    }

    public void prepareDir() {
        // The two results are combined with AND. Example: the main directory exists and is
        // readable and writable (true), but the download directory is missing and mkdir fails, so
        // the result is false.
        mExecutor.submit(() -> {
            File file = new File(mMainPath);
            if (!file.exists()) {
                mDirReady = file.mkdir();
            } else if (file.canWrite() && file.canRead()) {
                mDirReady = true;
            } else {
                mDirReady = false;
            }

            file = new File(mDownloadPath);
            if (!file.exists()) {
                mDirReady &= file.mkdir();
            } else if (file.canWrite() && file.canRead()) {
                mDirReady &= true;
            } else {
                mDirReady &= false;
            }
        });
    }

    /**
     * This returns false until a prepareDir task has finished successfully.
     */
    public boolean isDirReady() {
        return mDirReady;
    }

    public String getMainPath() {
        return mMainPath;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    /**
     * 判断视频是否已经下载完成
     *
     * @param name 视频名称
     * @return 是否下载完成
     */
    public boolean isVideoValid(String name) {
        // The name is appended directly because the download path already ends with a slash. Only
        // existence is tested, not size or completeness.
        String path = getDownloadPath() + name;
        File f = new File(path);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    //判断文件是否存在
    public boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

}
