/*
 * Sets up a pull-to-refresh list screen with a title bar, a clickable footer row and an adapter
 * over an empty list. onCreate inflates the layout, has xUtils fill the annotated view fields,
 * then calls initView, which needs those fields to be non-null. The footer compares page times num
 * with all_num to decide whether to show the all-loaded toast.
 */
package com.calrera.funv.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.adapter.DubbleVideoAdapter;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.MyTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class DubbleVideoListActivity extends BaseActivity{
	@ViewInject(R.id.title_layout)
	private MyTitleBar title;
	@ViewInject(R.id.dubble_video_list)
	private PullToRefreshListView mPullToRefreshListView;
	private View footer;
	private Context mContext;
	/**
	 * Page size. Together with page it gives the number of items counted as loaded, e.g. page 1
	 * times num 10 is 10.
	 */
	private int num = 10; 
	private int page = 1;
	private int all_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_dub_vider_list);
		// Must run after setContentView so the annotated ids can be found in the inflated layout.
		// Otherwise initView would use null fields.
		ViewUtils.inject(this); 
		mContext = this;
		initView();
	} 
	
	private void initView(){ 
		title.setTitle("配音视频列表");
		title.setRightBtnVisibility(View.VISIBLE);
		title.setRightBtnTxt("管理");
		title.setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		title.setRightBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}); 
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		// Inflated with a null parent, so layout_ attributes on the footer's root in XML are not
		// applied against a parent.
		footer = LayoutInflater.from(mContext).inflate(R.layout.list_footer_view, null); 
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list counts as exhausted once page*num reaches all_num. For example, page 1
				// with num 10 covers 10 items, so an all_num of 10 or less shows the toast.
				if(page*num >= all_num){
					ToastUtil.show(mContext, "已全部加载完毕");
				} 
				
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(footer);
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		mListView.setAdapter(new DubbleVideoAdapter(mContext, list,1)); 
		// Only pulling down from the top is enabled, so the labels below are set on the start-side
		// loading layout only (true, false).
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新"); 
	}
	 
}
