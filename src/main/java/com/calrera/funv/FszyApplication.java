/*
 * Application subclass that, on process start, stores itself in a static field, initializes the
 * video editor SDK, and loads the login flag. It then builds four in-memory LRU caches for video
 * and category lists and configures the shared Universal Image Loader. The static helpers read and
 * write login, first-start and serial values through SharedPreferencesUtil, using the stored
 * application as context, so they depend on onCreate having run. A separate static HashMap holds
 * arbitrary objects by name with no eviction.
 */
package com.calrera.funv;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.CateData;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.sdk.VideoEditor;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FszyApplication extends Application {
	public static boolean isLogined =false;
	private int maxMemory;
	private int cacheSize;
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private static FszyApplication application;
	/**
	 * Name-to-object store shared by the static and instance cache helpers; entries stay until
	 * they are removed or cleared.
	 */
	private static Map<String, Object> cacheData = new HashMap<String, Object>();
	private static LruCache<String, List<CateData>> mCateData;
	private static LruCache<String, List<VideoInfo>> mAllVideoList;
	private static LruCache<String, List<VideoInfo>> mWXVideoList;
	private static LruCache<String, List<VideoInfo>> mDubbleVideoList;

	/**
	 * Returns the instance that onCreate stored. It constructs a plain FszyApplication only if
	 * called before onCreate, and the framework has not attached that object to a context.
	 */
	public static FszyApplication newInstance() {
		if (application == null) {
			application = new FszyApplication();
		}
		return application;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first because hasLogin on the next line and every preference helper use this
		// field as their Context.
		application=this;
		VideoEditor.getInstance().init(this);

		isLogined= hasLogin();
		maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The sizeOf overrides below defer to the androidx LruCache default, which counts each
		// entry as 1. This limit is therefore a number of entries, not bytes: with a 256 MB heap,
		// 268435456 / 8 allows 33554432 lists per cache.
		cacheSize = maxMemory / 8;
		mAllVideoList = new LruCache<String, List<VideoInfo>>(cacheSize){
			@Override
			protected int sizeOf(String key, List<VideoInfo> value) {
				return super.sizeOf(key, value);
			}
		};
		mWXVideoList = new LruCache<String, List<VideoInfo>>(cacheSize){
			@Override
			protected int sizeOf(String key, List<VideoInfo> value) {
				return super.sizeOf(key, value);
			}
		};

		mDubbleVideoList=new LruCache<String,List<VideoInfo>>(cacheSize){
			protected int sizeOf(String key, List<VideoInfo> value) {
				return super.sizeOf(key, value);
			};

		};

		mCateData = new LruCache<String, List<CateData>>(cacheSize){
			@Override
			protected int sizeOf(String key, List<CateData> value) {
				return super.sizeOf(key, value);
			}
		};
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Images get a 2 MB memory cache and an unlimited disk cache in the app cache directory.
		// They are downloaded by 10 threads in first-in-first-out order, with getOption as the
		// default display options.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(10)
				.threadPriority(Thread.NORM_PRIORITY)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)

				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheSize(50*1024*1024)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileCount(1000)
				.defaultDisplayImageOptions(getOption())
				.tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载和显示的工作队列排序
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	/**
	 * Returns null until onCreate has initialized the loader.
	 */
	public static ImageLoader getImageLoader(Context _context) {
		if (null != imageLoader) {
			return imageLoader;
		}
		return null;
	}

	/**
	 * Builds the options once and reuses them. Images are decoded as RGB_565 (two bytes per
	 * pixel), scaled exactly to the target size, and cached both in memory and on disk.
	 */
	public static DisplayImageOptions getOption(){
		if (options==null) {
			options=new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY) //设置图像缩放方式
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		return options;
	}


	public static boolean hasLogin(){
		// Besides returning the stored flag, this also refreshes the static isLogined field.
		return	isLogined=SharedPreferencesUtil.getBoolean(application, Constant.ISLOGIN, false);
	}

	public static void setLogined(boolean logined){

		// Only the stored preference changes here; isLogined keeps its old value until hasLogin is
		// next called.
		SharedPreferencesUtil.putBoolean(application, Constant.ISLOGIN, logined);

	}
	public static boolean firstStart(){

		// Defaults to true, so a fresh install reports a first start until hasStarted writes
		// false.
		return SharedPreferencesUtil.getBoolean(application, Constant.FIRST_START, true);
	}

	public static void hasStarted(){
		SharedPreferencesUtil.putBoolean(application, Constant.FIRST_START, false);
	}

	public static void logout(){
		SharedPreferencesUtil.logout(application);
	}

	public static void saveSerialNum(String serial){
		SharedPreferencesUtil.putString(application, Constant.SERIAL_ID, serial);
	}
	public static String getSerialNum(){
		return SharedPreferencesUtil.getString(application, Constant.SERIAL_ID);
	}


	public static void cacheData(String name, Object data){
		cacheData.put(name, data);
	}

	public Object getCacheData(String name){
		return cacheData.get(name);
	}

	public void clearCacheData(){
		cacheData.clear();
	}

	public static void clearCacheDataByKey(String key){
		if (cacheData.containsKey(key)){
			cacheData.remove(key);
		}
	}

	/**
	 * 将视频列表缓存到内存
	 *
	 */
	public static void addAllVideoToCache(String code,List<VideoInfo> allvideolist){
		// An existing entry is removed before the new list is put, so the code ends up mapped to
		// the new list as the most recently used entry. The three add methods below follow the
		// same pattern.
		if (getALLVideoCache(code)==null){
			mAllVideoList.put(code,allvideolist);
		}else {
			mAllVideoList.remove(code);
			mAllVideoList.put(code,allvideolist);
		}
	}

	/**
	 * 从内存中获取视频列表
	 * @param code
	 * @return
	 */
	public static List<VideoInfo> getALLVideoCache(String code){
		// Returns null when the code was never added or has been evicted. It throws
		// NullPointerException if onCreate has not yet created the cache.
		return mAllVideoList.get(code);
	}




	/**
	 * 将视频列表缓存到内存
	 *
	 */
	public static void addWXVideoToCache(String code,List<VideoInfo> allvideolist){
		if (getWXVideoCache(code)==null){
			mWXVideoList.put(code,allvideolist);
		}else {
			mWXVideoList.remove(code);
			mWXVideoList.put(code,allvideolist);
		}
	}

	/**
	 * 从内存中获取视频列表
	 * @param code
	 * @return
	 */
	public static List<VideoInfo> getWXVideoCache(String code){
		return mWXVideoList.get(code);
	}



	/**
	 * 将视频列表缓存到内存
	 *
	 */
	public static void addDoubbleVideoToCache(String code,List<VideoInfo> allvideolist){
		if (getDoubbleVideoCache(code)==null){
			mDubbleVideoList.put(code,allvideolist);
		}else {
			mDubbleVideoList.remove(code);
			mDubbleVideoList.put(code,allvideolist);
		}
	}

	/**
	 * 从内存中获取视频列表
	 * @param code
	 * @return
	 */
	public static List<VideoInfo> getDoubbleVideoCache(String code){
		return mDubbleVideoList.get(code);
	}

	/**
	 * 将分类数据缓存到内存
	 *
	 * @param cateData
	 */
	public static void addCateDataToCache(String code,List<CateData> cateData){
		if (getCateDataCache(code)==null){
			mCateData.put(code,cateData);
		}else {
			mCateData.remove(code);
			mCateData.put(code,cateData);
		}
	}
	/**
	 * 从内存中获取分类数据
	 * @param code
	 */
	public static List<CateData> getCateDataCache(String code){
		return mCateData.get(code);
	}






}
