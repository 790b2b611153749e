/*
 * Wraps an xUtils HttpUtils client to send POST requests and turns its callbacks into
 * OnResponseListener calls. Each send method builds or takes RequestParams, posts them to the
 * given URL, and installs a callback that forwards onStart, maps the outcome to onSuccess or
 * onFailed, and skips the listener whenever it is null. A response counts as success only for
 * status 200, or status 0 when the result came from cache; any other status goes to onFailed with
 * the status and reason phrase. One client with one timeout serves all requests made through a
 * helper.
 */
package com.calrera.funv.network;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * HTTP帮助操作类
 */
public class HttpHelper {

    /**
     * Log tag for the failure messages written in onFailure.
     */
    private static final String TAG = "HttpHelper";

    private HttpUtils mHttpUtils;

    public HttpHelper() {
        mHttpUtils = new HttpUtils();
        // Set once on the shared client, so it holds for every post and upload; xUtils takes it in
        // milliseconds, giving 8 seconds.
        mHttpUtils.configTimeout(8000);
    }

    public void post(String url, Map<String, String> paramsMap, final OnResponseListener onResponseListener) {

        RequestParams params = new RequestParams();
        // Copies each entry into a body parameter; a null map throws here before anything is sent,
        // and an empty map posts an empty body.
        for (String paramsKey : paramsMap.keySet()) {
            params.addBodyParameter(paramsKey, paramsMap.get(paramsKey));
        }

        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

                // The listener is optional; with null the request still runs, and only a failure
                // leaves a trace, through the log.
                if (onResponseListener != null) {
                    onResponseListener.onStart();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, msg);
                if (onResponseListener != null) {
                    int codeFail=error.getExceptionCode();
                    String msgFail=msg;
                    // A zero exception code is replaced by a fixed hint asking the user to check
                    // network settings; code 500, for example, keeps msg unchanged.
                    if(codeFail==0){
                        msgFail="联网异常，请检查您的网络设置";
                    }
                    onResponseListener.onFailed(codeFail, msgFail);
                }
            }

            // The status is checked here as well: 200 reaches onSuccess, while any other value,
            // 201 or 204 included, goes to onFailed with the reason phrase.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 状态码为0且来自缓存的结果也视为成功
                if (responseInfo.statusCode == HttpURLConnection.HTTP_OK ||
                        (responseInfo.statusCode == 0 && responseInfo.resultFormCache)) {
                    if (onResponseListener != null) {
                        // The body arrives as the String result and is handed over as Object; no
                        // JSON parsing happens here.
                        onResponseListener.onSuccess(responseInfo.result);
                    }
                } else {
                    if (onResponseListener != null) {
                        onResponseListener.onFailed(responseInfo.statusCode, responseInfo.reasonPhrase);
                    }
                }
            }
        });
    }

    /**
     * Overload for callers that build RequestParams themselves, for example with files or repeated
     * fields; its callback logic matches the map version exactly.
     */
    public void post(String url, RequestParams params, final OnResponseListener onResponseListener) {

        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

                if (onResponseListener != null) {
                    onResponseListener.onStart();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, msg);
                if (onResponseListener != null) {
                    int codeFail=error.getExceptionCode();
                    String msgFail=msg;
                    if(codeFail==0){
                        msgFail="联网异常，请检查您的网络设置";
                    }
                    onResponseListener.onFailed(codeFail, msgFail);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == HttpURLConnection.HTTP_OK ||
                        (responseInfo.statusCode == 0 && responseInfo.resultFormCache)) {
                    if (onResponseListener != null) {
                        onResponseListener.onSuccess(responseInfo.result);
                    }
                } else {
                    if (onResponseListener != null) {
                        onResponseListener.onFailed(responseInfo.statusCode, responseInfo.reasonPhrase);
                    }
                }
            }
        });
    }

    /**
     * Sends one file as the multipart part named case; a caller that needs another part name or
     * extra fields cannot use this method.
     */
    public void upload(String url,File file, final OnResponseListener onResponseListener){
        RequestParams params = new RequestParams();
        params.addBodyParameter("case", file);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (onResponseListener != null) {
                    onResponseListener.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode == HttpURLConnection.HTTP_OK ||
                        (responseInfo.statusCode == 0 && responseInfo.resultFormCache)) {
                    if (onResponseListener != null) {
                        onResponseListener.onSuccess(responseInfo.result);
                    }
                } else {
                    if (onResponseListener != null) {
                        onResponseListener.onFailed(responseInfo.statusCode, responseInfo.reasonPhrase);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e(TAG, msg);
                if (onResponseListener != null) {
                    int codeFail=error.getExceptionCode();
                    String msgFail=msg;
                    if(codeFail==0){
                        msgFail="联网异常，请检查您的网络设置";
                    }
                    onResponseListener.onFailed(codeFail, msgFail);
                }
            }

            // Progress reports are received and dropped, so the listener never sees upload
            // progress.
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }



}
