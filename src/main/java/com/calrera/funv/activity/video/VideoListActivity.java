/*
 * Shows one of three video lists chosen by the type extra, lets the user select and delete
 * entries, and hands a chosen video to another app. getData loads all videos asynchronously into
 * data, newest first. initData copies pages of data into list, which backs the adapter, and asks
 * the main-thread handler to refresh with what 0. In manage mode the adapter shows check boxes and
 * reports selections into selector_list, and the bottom bar offers select-all and delete. Sharing
 * starts file watchers from a background thread, and their messages with a nonzero what and a path
 * reach writeFile through the handler.
 */
package com.calrera.funv.activity.video;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.adapter.DubbleVideoAdapter;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.utils.FileListener;
import com.calrera.funv.utils.LocalThumbUtils;
import com.calrera.funv.utils.PageHelper;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.utils.Video;
import com.calrera.funv.utils.VideoLoader;
import com.calrera.funv.utils.VideoProvider;
import com.calrera.funv.widget.MiddleDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoListActivity extends BaseActivity {
	
	@ViewInject(R.id.video_list)
	private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.right_tx)
	private TextView right_tx;
	@ViewInject(R.id.bottom_state)
	private RelativeLayout bottom_state;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.selector_all)
	private CheckBox selector_all;
	@ViewInject(R.id.selecto_num)
	private TextView selecto_num; 
	private Context mContext;
	/**
	 * titles and files are indexed by type, so type must be 0, 1 or 2. Any other value throws on
	 * the array lookup in initView.
	 */
	private String[] titles = {"微信视频列表","配音视频列表","图库视频列表"};
	private int type;   //0微信视频列表1配音视频列表2图库视频列表
	private File[] files = {new File(Constant.WX_VIDEO_PATH),new File(Constant.DOUBBLE_VIDEO_PATH),Constant.ALL_LIST_PATH}; 
	private DubbleVideoAdapter adapter;
	private List<VideoInfo> list = new ArrayList<VideoInfo>(); //当前页显示数据
	private List<VideoInfo> selector_list = new ArrayList<VideoInfo>();  //当前页选择数据
	private List<VideoInfo> data = new ArrayList<VideoInfo>(); //所有数据 
	private List<VideoInfo> page_list; 
	private PageHelper<VideoInfo> mPageList; 
	/**
	 * Page size of 1000 items. page counts from 1.
	 */
	private int num = 1000; 
	private int page = 1;
	/**
	 * Created on the main thread, so handleMessage runs there. A what of 0 refreshes the list and
	 * ends the pull animation. Any other what is a watcher event whose obj is a file path.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {  
			if(msg.what == 0){
				adapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
			}else{ 
				String filePath = (String) msg.obj;
				writeFile(filePath,msg.what); 
			}
		} 
	};
	private boolean rightS = false; 
	/**
	 * Synchronized because the watcher thread adds to it while onDestroy iterates it on the main
	 * thread.
	 */
	private List<FileListener> fileListener = Collections.synchronizedList(new ArrayList<FileListener>());
	/**
	 * Index into list of the item being shared. writeFile reads it when a watcher reports a file.
	 */
	private int sharePosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_video_list);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		getData();
	}
	
	private void initView(){
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent.
		type = intent.getIntExtra("type", 0);
		title.setText(titles[type]); 
		
		// The gallery list hides the manage button, so manage mode cannot be entered for type 2.
		if(type==2){
			right_tx.setVisibility(View.GONE);
		}
		adapter = new DubbleVideoAdapter(mContext, list, type);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		// BOTH enables pull-down, which resets to page 1, and pull-up, which loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				initData(page);
			}
		}); 
		 
		adapter.setOnDataListener(new DubbleVideoAdapter.OnDataListener() {
			
			@Override
			public void get(List<VideoInfo> selectorlist) {
				// Replaces selector_list's contents with the adapter's current selection and then
				// shows the count.
				if(selector_list != null){
					selector_list.clear();
					selector_list.addAll(selectorlist);
				}
				selecto_num.setText("共"+selector_list.size()+"个文件");
				
			}
		});
		adapter.setOnShareListener(new DubbleVideoAdapter.onShareListener() { 
			@Override
			public void share(int position) { 
				try {
					// Stored before the watchers start so that later watcher events apply to this
					// item.
					sharePosition = position;
					startFileListener();
					// Opens the other app's launcher activity explicitly by package and class
					// name. ActivityNotFoundException means no such activity exists, and a toast
					// is shown.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtil.show(mContext, "检查到您手机没有安装微信，请安装后使用该功能");
				}
				
			}
		});
	}
	
	private void getData(){
		// Type 2 reads videos through VideoProvider and LocalThumbUtils. The other types scan the
		// folder files[type] through VideoLoader.
		if(type==2){
			List<Video>  allVideoList = new VideoProvider(mContext).getList();
			LocalThumbUtils.newInstance().getLocalVideoList(new LocalThumbUtils.LocalVideoListener() {
				
				@Override
				public void onVideoLoadCompleted(List<VideoInfo> videoList) {
					if(videoList != null && videoList.size() > 0){
						// Both branches sort newest first by file modification time before
						// appending to data, then show the current page. An empty or null result
						// only shows a toast.
						Collections.sort(videoList, new FileComparator());
						data.addAll(videoList);
						initData(page); 
					}else{
						ToastUtil.show(mContext, "未找到视频文件");
					}
				}
			}, mContext, allVideoList);
		}else{
			VideoLoader.newInstance().getVideoList(new VideoLoader.VideoListener() {
				
				@Override
				public void onVideoLoadCompleted(List<VideoInfo> videoList) {
					if(videoList != null && videoList.size() > 0){
						Collections.sort(videoList, new FileComparator());
						data.addAll(videoList);
						initData(page); 
					}else{
						ToastUtil.show(mContext, "未找到视频文件");
					}
				}
			}, mContext, files[type],true,type);
		}
		
	}
	
	/**
	 * Builds the visible list from data. While data holds at least page*num items, indices
	 * (page-1)*num to page*num-1 are appended; e.g. page 2 with num 1000 appends 1000 to 1999.
	 * Otherwise list becomes a full copy of data and the all-loaded toast shows. Page 1 clears
	 * list first, so a pull-down starts over.
	 */
	private  void initData(int page){
		if(page == 1){
			list.clear();
		}
		 if(data.size() >= page*num){
			 for (int i = (page-1)*num; i < num*page; i++) {
					list.add(data.get(i));
			}
		 }else{
			 list.clear();
			 list.addAll(data);
			 ToastUtil.show(mContext, "已全部加载完毕");
		 }
		// The refresh is posted rather than done inline. handleMessage then notifies the adapter
		// and ends the pull animation.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * xUtils binds these view ids to this method during ViewUtils.inject.
	 */
	@OnClick({R.id.icon_left, R.id.right_tx,R.id.selector_all,R.id.del})
	private void clickItem(View v) {
		switch (v.getId()) {
		case R.id.icon_left:  
			onBackPressed();
			break;
		case R.id.right_tx:
			handleVideo();
			break; 
		case R.id.selector_all:
			selectAll();
			break;
		case R.id.del:
			// Deletion runs only when the dialog's confirm button is pressed, after which the
			// dialog closes.
			final MiddleDialog middleDialog = new MiddleDialog(mContext);
			middleDialog.show();
			middleDialog.setText("确定删除？").setYesClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					delFile();
					middleDialog.dismiss();					
				}
			});
			
			break;

		default:
			break;
		}
	}
	
	private void delFile(){
		// An empty or null selection only shows a toast.
		if(selector_list==null||selector_list.size()<=0){
			ToastUtil.show(mContext, "请选择至少一个文件");
			return;
		}
		// Entries are matched by displayName. When a selected name appears in both list and data,
		// the file at the list entry's path is deleted and the entry is removed from both lists.
		for (int i = 0; i < selector_list.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				for (int k = 0; k < data.size() && j < list.size(); k++) {
					if(selector_list.get(i).displayName.equals(list.get(j).displayName)){
						if(list.get(j).displayName.equals(data.get(k).displayName)){
							new File(list.get(j).filePath).delete();
							list.remove(j);
							data.remove(k);
						}
					}
					isShowContent(false);
					 ToastUtil.show(mContext, "文件删除成功");
				}
			}
		}
	}
	
	/**
	 * Sets every visible item's flag to the check box state and mirrors that in selector_list.
	 * Selection therefore covers only list, not items of data on pages not yet loaded.
	 */
	private void selectAll(){
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setFlag(selector_all.isChecked());
		}
		if(selector_all.isChecked()){
			selector_list.clear();
			selector_list.addAll(list);
		}else{
			selector_list.clear();
		}
		adapter.notifyDataSetChanged();
		if(selector_all.isChecked()){
			selecto_num.setText("共"+list.size()+"个文件");
		}else{
			selecto_num.setText("共0个文件");
		}
	}
	
	private void handleVideo() { 
		if(!rightS){
			rightS = true;
		}else{
			rightS = false;
		}
		// Manage mode toggles from the adapter's own flag, not from rightS.
		isShowContent(!adapter.isVisibleCheck);
 
	}
	
	@Override
	public void onBackPressed() { 
		// Back first leaves manage mode. Only a press outside manage mode closes the screen.
		if(adapter.isVisibleCheck){
			isShowContent(false);
			return;
		} 
		finish();
	}
	
	/**
	 * Switches manage mode in one place: the adapter flag, the button text and the bottom bar
	 * change together, then the rows redraw.
	 */
	private void isShowContent(boolean isShow){
		adapter.isVisibleCheck = isShow; 
		right_tx.setText(isShow?"返回":"管理");
		bottom_state.setVisibility(isShow?View.VISIBLE:View.GONE);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs on a new thread so directory listing and watcher setup stay off the main thread.
	 */
	private void startFileListener(){
		new Thread(){ 
			public void run() {
				String listDir = Constant.WX_VIDEO_PATH;
		    	File listfile = new File(listDir);
		    	if(listfile.isDirectory()){
		    	    File[] files = listfile.listFiles();
		    	    if((files!=null) && (files.length>0)){
		    	        for (int i = 0; i < files.length; i++) {
		    	            // Takes the remainder of each child's path after listDir. Its length
		    	            // decides, per the check below, whether that child's video folder is
		    	            // watched.
		    	            String phoneOwnWxId = files[i].toString().substring(listDir.length(), files[i].toString().length());
		    	            if (phoneOwnWxId.length() >= 32) {
		    	                // 只监听名称不少于32位的子目录下的video目录
		    	                FileListener mFileListener = new FileListener(files[i].toString() + "/video/",handler);
		    	                fileListener.add(mFileListener);
		    	            }
		    	        }
		    	    }
		    	}else{
		    	    Log.d("file", "文件为空" + listfile.toString());
		    	}
		    	//生成app视频文件夹监听
		    	fileListener.add(new FileListener(Environment.getExternalStorageDirectory() + File.separator + "ysb/video/",handler));
		    	// Starts every registered watcher, including any added by earlier shares.
		    	for (int i = 0; i < fileListener.size(); i++) {
		    		fileListener.get(i).startWatching();
		    	}
			};
		}.start();
	}
	@Override
	protected void onDestroy() {
		// The watchers run on while the user shares in another app, and stop with this screen.
		for (int i = 0; i < fileListener.size(); i++) {
			fileListener.get(i).stopWatching();
		}
		super.onDestroy();
	}

	/**
	 * Orders by file lastModified, descending, so newer files come first and equal times compare
	 * as 0. A missing file reads as 0, so it sorts last.
	 */
	public class  FileComparator implements Comparator<VideoInfo>{
		@Override
		public int compare(VideoInfo o1, VideoInfo o2) {
			File f1 = new File(o1.filePath);
			File f2 = new File(o2.filePath);
			if(f1.lastModified()>f2.lastModified()){
				return -1;
			}
			if(f1.lastModified()==f2.lastModified()){
				return 0;
			}
			return 1;
		}
	}
	
	/**
	 * Handles a path reported by a watcher. For a .mp4 path, the shared item's video is renamed
	 * onto it. For a .thumb path, the item's .thumb file, if it exists, is renamed there. Other
	 * paths are ignored, and the second argument is not read.
	 */
	private void writeFile(String filePath,int wechat){
		if(filePath.endsWith(".mp4")){
			File f = new File(list.get(sharePosition).filePath);
			f.renameTo(new File(filePath));
		}else if(filePath.endsWith(".thumb")){
			File file = new File(list.get(sharePosition).filePath+".thumb");
			if(file.exists()){
				file.renameTo(new File(filePath));
				
			}
		}
	}
}
