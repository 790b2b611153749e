/*
 * Collects the SharedPreferences file name, key strings for preferences and cached lists, and
 * storage paths used by the video features. The path constants call
 * Environment.getExternalStorageDirectory() once, when this class is first loaded, so they keep
 * that root even if storage changes later. CATE_DATA is the key GradViewAdapter and
 * HomeItemAdapter pass to FszyApplication.getCateDataCache to fetch the category list.
 */
package com.calrera.funv.constans;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * 偏好设置名称
     *
     * @see android.content.SharedPreferences
     */
    public static final String SHAREDPREFERENCES_NAME = "fszy";
    public static final String ISLOGIN = "islogin";
    public static final String USERID = "userId";
    public static final String USER = "user";
    public static final String USERNAME = "username";
    public static final String USERPHONE = "user_phone";
    public static final String FIRST_START = "first_start";
    public static final String HEAD = "head";
    public static final String SERIAL_ID = "serialnum_id";
    //是否分享
    public static final String IS_SHARE = "share";

    /**
     * 微信视频路径
     */
    public static final String WX_VIDEO_PATH = Environment.getExternalStorageDirectory() + File.separator + "tencent/MicroMsg";

    //视频缓存列表
    public static final String ALL_LIST_CACHE = "all_list_cache";

    //微信视频缓存列表
    public static final String WX_LIST_CACHE = "wx_list_cache";

    //待合并列表
    public static final String DOUBBLE_VIDEO_CACHE = "doubble_video_cache";

    public static final File ALL_LIST_PATH = Environment.getExternalStorageDirectory();

    /**
     * Points to a fszy/video folder below the external storage root.
     */
    public static final String DOUBBLE_VIDEO_PATH = Environment.getExternalStorageDirectory() + File.separator + "fszy/video";

    public static final String CATE_DATA = "cate_data";
}
