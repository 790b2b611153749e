/*
 * Downloads a single URL to a file in a given directory with OkHttp, showing a loading dialog
 * while it runs and reporting the result through OnCompleteListener. The constructor prepares the
 * dialog, creates the target directory and builds the client. doDownLoad then enqueues the request
 * asynchronously. The response is streamed to disk, and the outcome is decided from whether the
 * copy loop finished or the byte count matched the reported length.
 */
package com.calrera.funv.network.download;

import android.content.Context;
import android.util.Log;

import com.calrera.funv.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Download {

    private OkHttpClient mOkHttpClient;
    private OnCompleteListener listener;

    String TAG = "[DL]";

    String url;

    String saveDirPath;

    String fileName;

    private LoadingDialog loadingDialog;

    Context mContext;

    /**
     * All setup happens at construction, so the directory exists and the client is ready before
     * doDownLoad is called. Each instance gets its own OkHttpClient.
     */
    public Download(String url, String dirPath,String fileName,Context context) {
        this.url = url;
        this.saveDirPath = dirPath;
        this.fileName = fileName;
        mContext = context;

        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(mContext);
        loadBuilder.setLoadMessage("下载中");
        loadingDialog = loadBuilder.create();

        //创建文件目录
        createDir();
        //创建下载Client
        buildHttpClient();
    }

    public void doDownLoad() {
        downAsynFile();
    }

    /**
     * mkdir creates only the last path element, so the parent of saveDirPath must already exist.
     * Its result is not checked.
     */
    private void createDir() {
        File mFileDir = new File(saveDirPath);
        if (!mFileDir.exists()) {
            mFileDir.mkdir();
        }
    }

    /**
     * 异步下载文件
     */
    private void downAsynFile() {
        // The dialog is shown before the request is enqueued, and every exit path below dismisses
        // it.
        loadingDialog.show();

        Request request = new Request.Builder()
                .url(url).addHeader("Referer", "www.video-app.example").build();

        Log.d(TAG,"Make New Download:");
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's worker thread, so both callbacks and the listener
        // calls run off the calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "Download onFailure");
                loadingDialog.dismiss();
                if (listener != null) {
                    // 1000 is the code for transport failures here, and also for a failed copy
                    // below. HTTP errors pass the real status instead.
                    listener.failure(1000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG,"Download onResponse");
                // Only 200 counts as success. Any other final status, such as 404 or 206, reports
                // that status to failure.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    loadingDialog.dismiss();
                    Log.d(TAG, "文件下载失败 code=" + response.code());
                    response.close();
                    if (listener != null) {
                        listener.failure(response.code());
                    }
                    return;
                }

                boolean downloadSuccess = false;
                long sizeDiff = 0;
                // OkHttp returns -1 here when the server sends no length.
                long fileSize = response.body().contentLength();
                long totalRead = 0;
                InputStream is = response.body().byteStream();
                String errStr = "unknown err";

                int len = 0;
                // FileOutputStream opens without append, so an existing file of that name is
                // overwritten.
                File file = new File(saveDirPath + "/" + fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024 * 2];
                    while ((len = is.read(buf)) != -1) {
                        totalRead += len;
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    downloadSuccess = true;
                } catch (IOException e) {
                    if (e.getLocalizedMessage() != null) { //这里有可能会为空
                        errStr = e.getLocalizedMessage();
                    }
                    Log.e(TAG, "Download IOException err=" + errStr);
                } finally {
                    // The response is closed in finally on both the success and the exception
                    // path, which releases the connection.
                    response.close();
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                }

                loadingDialog.dismiss();

                // Example: a length of 5000 with 5000 bytes read counts as success even if flush
                // threw. With an unknown length of -1, only a finished loop succeeds.
                if (downloadSuccess || (fileSize == totalRead)) {
                    if (listener != null) {
                        listener.success();
                    }
                    // sizeDiff is used only for the log line.
                    sizeDiff = fileSize - totalRead;
                    Log.d(TAG, "Download success, file size=" + fileSize + " sizeDiff=" + sizeDiff);
                } else {
                    if (listener != null) {
                        listener.failure(1000);
                    }
                    sizeDiff = fileSize - totalRead;
                    Log.e(TAG, "Download failed, file size=" + fileSize + " sizeDiff=" + sizeDiff);
                }
            }
        });
    }

    /**
     * The listener must be set before doDownLoad to receive results. Without one, the outcome is
     * only logged.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void success();

        void failure(int errCode);
    }

    /**
     * The interceptor passes each request through unchanged, and the connect, read and write
     * timeouts are 4 seconds each.
     */
    private void buildHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(4000, TimeUnit.MILLISECONDS)
                .readTimeout(4000, TimeUnit.MILLISECONDS)
                .writeTimeout(4000, TimeUnit.MILLISECONDS)
                .build();
    }
}
