// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests with OkHttp and reports on the main thread: a reply below 300 reaches onSuccess,
 * any other reply onFailure with its status, and a failed connection onFailure with code 0.
 */
public class HttpUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client = new OkHttpClient();

    public HttpUtils configTimeout(int timeoutMs) {
        client = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        // Never calls onLoading, which xUtils calls with transfer progress.
        mainHandler.post(callBack::onStart);
        // Returns nothing, where xUtils returns an HttpHandler that can cancel the request.
        Request request = new Request.Builder().url(url).method(method.name(), params.toBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callBack.onFailure(new HttpException(0, e.getMessage(), e), String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String reason = response.message();
                final String body = response.body().string();
                mainHandler.post(() -> {
                    if (code < 300) {
                        callBack.onSuccess(new ResponseInfo<>(code, reason, (T) body));
                    } else {
                        callBack.onFailure(new HttpException(code, reason, null), reason);
                    }
                });
            }
        });
    }
}
