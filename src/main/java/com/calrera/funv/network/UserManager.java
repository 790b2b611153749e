/*
 * Builds signed GET requests for the account, serial-number and media endpoints and hands each to
 * BaseHttpManager with the response class to parse and the caller's listener. Every method takes
 * one timestamp, sends it as the time parameter, and passes it with the endpoint name to
 * BaseHttpManager.getToken for the authtoken parameter. Account calls also send the device's
 * ANDROID_ID. Only login acts on the result itself: it saves the returned user data through
 * SharedPreferencesUtil before notifying the caller. The other methods pass the caller's listener
 * through unchanged.
 */
package com.calrera.funv.network;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.calrera.funv.constans.API;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.CheckSerialResponse;
import com.calrera.funv.entity.response.CityResponse;
import com.calrera.funv.entity.response.CodeResponse;
import com.calrera.funv.entity.response.ParentCatesResponse;
import com.calrera.funv.entity.response.RegistResponse;
import com.calrera.funv.entity.response.VideoResponse;
import com.calrera.funv.utils.Base64Utils;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

public class UserManager {

    /**
     * 发送验证码
     */
    public static void sendCode(Context pContext, String phoneNum, BaseHttpManager.BaseCallListener pListener) {
        // The timestamp is read once so that the time parameter and the one used for the token are
        // the same value.
        long time = System.currentTimeMillis();
        // Values are appended as they are, without URL encoding, so phoneNum must already be
        // URL-safe.
        String url = API.getMainName() + "api/customer/sendVCode?time=" + time + "&authtoken=" + BaseHttpManager.getToken("sendVCode", time)
                + "&phone=" + phoneNum + "&deviceId=" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // No RequestParams are passed because every parameter is already in the URL, and
        // CodeResponse names the type the reply is parsed into.
        BaseHttpManager.get(pContext, url, null, CodeResponse.class, pListener);
    }

    /**
     * 注册
     */
    public static void regist(final Context pContext, String phone, final String pwd, String code, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        String url = API.getMainName() + "api/customer/register?time=" + time + "&authtoken=" + BaseHttpManager.getToken("register", time)
                + "&phone=" + phone + "&deviceId=" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "&password=" + Base64Utils.getBase64(pwd).trim() + "&vcode=" + code;
        BaseHttpManager.get(pContext, url, null, RegistResponse.class, pListener);
    }

    /**
     * 登陆
     */
    public static void login(final Context pContext, String phone, final String pwd, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        String url = API.getMainName() + "api/customer/login?time=" + time + "&authtoken=" + BaseHttpManager.getToken("login", time)
                + "&phone=" + phone + "&deviceId=" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "&password=" + Base64Utils.getBase64(pwd).trim();
        // The caller's listener is wrapped here so the user data is stored before the caller hears
        // of success.
        BaseHttpManager.get(pContext, url, null, RegistResponse.class, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                RegistResponse response = (RegistResponse) pResponse;
                // This saves results directly, with no null check, and the saved data comes from
                // the same RegistResponse type that regist also parses into.
                RegistData data = response.results;
                //保存用户信息
                SharedPreferencesUtil.saveUser(pContext, data);
                // This call comes after saveUser, so a caller reading SharedPreferencesUtil in
                // onSuccess already sees the new user.
                pListener.onSuccess(pResponse);
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                // On failure nothing is saved and the response is passed on unchanged.
                pListener.onFail(pResponse);
            }
        });
    }

    public static void checkSerialNum(Context pContext, String phone, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        // Like the other account calls, this sends the phone and ANDROID_ID, but no password or
        // code.
        String url = API.getMainName() + "api/customer/checkSerialNum?time=" + time + "&authtoken=" + BaseHttpManager.getToken("checkSerialNum", time)
                + "&phone=" + phone + "&deviceId=" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("TAG", url);
        BaseHttpManager.get(pContext, url, null, CheckSerialResponse.class, pListener);
    }

    public static void bindSerialNum(Context pContext, String phone, String serial, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        String url = API.getMainName() + "api/customer/bindSerialNum?time=" + time + "&authtoken=" + BaseHttpManager.getToken("bindSerialNum", time)
                + "&phone=" + phone + "&serialNum=" + serial + "&deviceId=" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("TAG", url);
        BaseHttpManager.get(pContext, url, null, RegistResponse.class, pListener);
    }

    /**
     * 找回密码
     */
    public static void findPsw(Context pContext, String phone, String psw, String code, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        // The token name given to getToken matches the changePassword endpoint rather than the
        // method name. The new password is encoded the same way as in regist.
        String url = API.getMainName() + "api/customer/changePassword?time=" + time + "&authtoken=" + BaseHttpManager.getToken("changePassword", time)
                + "&phone=" + phone + "&deviceId=" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "&password=" + Base64Utils.getBase64(psw).trim() + "&vcode=" + code;
        BaseHttpManager.get(pContext, url, null, RegistResponse.class, pListener);
    }

    /**
     * 获取全部分类
     */
    public static void getAllCates(Context pContext, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        // Category requests carry only time and authtoken, with no phone or device id.
        String url = API.getMainName() + "api/media/getAllCates?time=" + time + "&authtoken=" + BaseHttpManager.getToken("getAllCates", time);
        BaseHttpManager.get(pContext, url, null, CityResponse.class, pListener);
    }

    /**
     * 获取分类类别
     */
    public static void getParentCates(Context pContext, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        String url = API.getMainName() + "api/media/getParentCates?time=" + time + "&authtoken=" + BaseHttpManager.getToken("getParentCates", time);
        BaseHttpManager.get(pContext, url, null, ParentCatesResponse.class, pListener);
    }

    /**
     * 获取分类影片，text 不为空时按关键字搜索
     */
    public static void queryMedia(Context pContext, int pageSize, int curPage, String cateId, String text, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        String url;
        // A null text lists one category by cateId. Any non-null text, even an empty one, switches
        // to a search that drops cateId.
        if (text == null) {
            url = API.getMainName() + "api/media/queryMedia?time=" + time + "&authtoken=" + BaseHttpManager.getToken("queryMedia", time)
                    + "&pageSize=" + pageSize + "&curPage=" + curPage + "&cateId=" + cateId;
        } else {
            // Uri.encode escapes the search text, so "a b" becomes "a%20b". The same encoded value
            // is sent as title, name and cateName.
            text = Uri.encode(text);
            url = API.getMainName() + "api/media/queryMedia?time=" + time + "&authtoken=" + BaseHttpManager.getToken("queryMedia", time)
                    + "&pageSize=" + pageSize + "&curPage=" + curPage + "&title=" + text + "&name=" + text + "&cateName=" + text;
        }
        Log.e("TAG", url);
        BaseHttpManager.get(pContext, url, null, VideoResponse.class, pListener);
    }

    /**
     * 获取首页推荐影片
     */
    public static void getHomeMedias(Context pContext, int pageSize, int curPage, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        // This is paged like queryMedia, with pageSize and curPage passed through as given.
        String url = API.getMainName() + "api/media/getHomeMedias?time=" + time + "&authtoken=" + BaseHttpManager.getToken("getHomeMedias", time)
                + "&pageSize=" + pageSize + "&curPage=" + curPage;
        Log.e("TAG", url);
        BaseHttpManager.get(pContext, url, null, VideoResponse.class, pListener);
    }

    public static void getUserInfo(Context pContext, String phoneNum, final BaseHttpManager.BaseCallListener pListener) {
        long time = System.currentTimeMillis();
        // The token is requested under the name getUserInfo, the same time value is used, and the
        // path is appended to API.getMainName() with a leading slash.
        String url = API.getMainName() + "/api/customer/getCustomerInfo?time=" + time + "&authtoken=" + BaseHttpManager.getToken("getUserInfo", time);
        // Here phone and deviceId travel as RequestParams handed to BaseHttpManager, instead of
        // being concatenated into the URL as in the other methods.
        RequestParams params = new RequestParams();
        params.add("phone", phoneNum);
        params.add("deviceId", Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        BaseHttpManager.get(pContext, url, params, RegistResponse.class, pListener);
    }
}
