/*
 * All requests share one static AsyncHttpClient; get sends a request and its handler maps each
 * outcome to the listener. The reply body is parsed with Gson into the caller's response class,
 * and its code field then picks onSuccess or onFail. Failures detected on the device are built as
 * a BaseResponse with code -1, so listeners always receive a non-null response.
 */
package com.calrera.funv.network;

import android.content.Context;

import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.utils.MD5Util;
import com.calrera.funv.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * GETs a backend URL and hands the parsed reply on. Code 200 is success; any other code, a reply
 * that is not JSON, or a failed connection shows the message and reaches onFail.
 */
public class BaseHttpManager {
    private static final int CODE_SUCCESS = 200;
    private static final AsyncHttpClient mClient = new AsyncHttpClient();

    public interface BaseCallListener {
        void onSuccess(BaseResponse pResponse);

        void onFail(BaseResponse pResponse);
    }

    /**
     * The authtoken of a call: MD5 of the call's name followed by its time.
     */
    public static String getToken(String name, long time) {
        // Plain concatenation: name "login" with time 1000 hashes the string "login1000".
        return MD5Util.getMD5String(name + time);
    }

    /**
     * params may be null. The listener is called on the calling thread's looper.
     */
    public static void get(final Context pContext, String url, RequestParams params, final Class<? extends BaseResponse> pClass, final BaseCallListener pListener) {
        mClient.get(pContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse response;
                try {
                    response = new Gson().fromJson(responseString, pClass);
                } catch (JsonParseException e) {
                    // A body Gson cannot parse is treated the same as one that parses to null,
                    // such as an empty body.
                    response = null;
                }
                if (response == null) {
                    fail("服务器数据异常");
                } else if (response.code == CODE_SUCCESS) {
                    pListener.onSuccess(response);
                } else {
                    // The server's own message is shown before onFail is called, so listeners need
                    // not show it again.
                    ToastUtil.show(pContext, response.message);
                    pListener.onFail(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any HTTP error status or connection failure ends here, whatever the body says.
                fail("网络连接失败，请检查网络");
            }

            private void fail(String message) {
                BaseResponse response = new BaseResponse();
                // -1 marks a failure produced on the device, as opposed to a code sent by the
                // server.
                response.code = -1;
                response.message = message;
                ToastUtil.show(pContext, message);
                pListener.onFail(response);
            }
        });
    }
}
