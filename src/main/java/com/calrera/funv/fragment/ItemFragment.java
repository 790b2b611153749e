/*
 * Shows one category's videos in a two-column staggered grid with pull-to-refresh and load-more
 * paging. The cateId argument from HomeFragment picks the feed: "0123" uses getHomeMedias and any
 * other id uses queryMedia. Both callbacks share the page counter and list: page 1 replaces the
 * list, later pages append, and the last response is kept so that load more can compare page * num
 * with totalResultsSize. A tap by a logged-out user, judged from the USER preference read in
 * onResume, opens MainActivity's login popup. Otherwise the tap opens MediaMuxVideoActivity with a
 * VideoInfo built from the tapped item.
 */
package com.calrera.funv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrera.funv.R;
import com.calrera.funv.activity.app.MainActivity;
import com.calrera.funv.activity.video.MediaMuxVideoActivity;
import com.calrera.funv.adapter.HomeItemAdapter;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.VideoBean;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.VideoResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends Fragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private HomeItemAdapter homeItemAdapter;
    /**
     * Read from the arguments in initView; it must be set before initData runs.
     */
    private String cateId;
    private List<VideoBean> list = new ArrayList<>();
    /**
     * The latest page response, null until the first success; while it is null, load more only
     * shows the all-loaded toast.
     */
    private VideoResponse response;
    /**
     * The stored user JSON, refreshed on each onResume; an empty value means nobody is logged in.
     */
    private String userStr;
    private MainActivity activity;
    private Context mContext;
    /**
     * A 1-based page number, sent with num items per page; refresh resets it to 1.
     */
    private int page = 1;
    private int num = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, because the click handler calls its showLoginPop; any
        // other host throws ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs the injected views and the arguments, and initData needs the cateId that
        // initView sets, so this order must stay.
        ViewUtils.inject(this, getView());
        mContext = getActivity();
        initView();
        initData();

    }

    private void initData() {
        // Matches the id that HomeFragment gives its inserted first tab.
        if (cateId.equals("0123")) {
            homeData();
        } else {
            otherData();
        }
    }

    private void otherData() {
        UserManager.queryMedia(mContext, num, page, cateId, null, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                response = (VideoResponse) pResponse;
                ArrayList<VideoBean> results = response.results;
                // An empty or missing page leaves the list untouched, so a refresh that returns
                // nothing keeps the old items.
                if (results != null && results.size() > 0) {
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(results);
                    // The same list instance is handed over each time, and it holds every page
                    // loaded so far.
                    homeItemAdapter.setNewData(list);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                // A failed later page is asked for again on the next load more.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void homeData() {
        UserManager.getHomeMedias(mContext, num, page, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                response = (VideoResponse) pResponse;
                ArrayList<VideoBean> results = response.results;
                if (results != null && results.size() > 0) {
                    // Same paging rule as otherData: page 1 replaces the list, and later pages
                    // append to it.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(results);
                    homeItemAdapter.setNewData(list);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                // A failed later page is asked for again on the next load more.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void initView() {
        Bundle arguments = getArguments();
        // HomeFragment's adapter always attaches a bundle, so getArguments is non-null for the
        // pages it creates.
        cateId = arguments.getString("cateId");
        homeItemAdapter = new HomeItemAdapter();
        MaterialHeader header = new MaterialHeader(getContext());
        mRefreshLayout.setRefreshHeader(header);
        // Two columns that scroll vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(homeItemAdapter);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page makes the next success replace the list instead of appending to
                // it.
                page = 1;
                initData();
                // Called right after initData returns, without waiting for the callback.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With num 10 and 25 total results, page 1 gives 10 < 25, so page 2 loads. Then 20
                // < 25 loads page 3, and 30 < 25 fails, so the all-loaded toast shows.
                if (response != null && page * num < response.totalResultsSize) {
                    // Incremented before the request is sent; onFail steps it back.
                    page++;
                    initData();
                } else {
                    ToastUtil.show(mContext, "已全部加载完毕");
                }
                mRefreshLayout.finishLoadMore();
            }
        });
        homeItemAdapter.setOnItemClickListener((adapter, view, position) -> {

            // userStr is read in onResume, so a login made elsewhere counts once this fragment
            // resumes.
            if (TextUtils.isEmpty(userStr)) {
                activity.showLoginPop();
            } else {
                // position indexes list directly, which matches what setNewData gave the adapter.
                VideoBean videoBean = list.get(position);
                Intent intent = new Intent(mContext, MediaMuxVideoActivity.class);
                // Marks the video as not local; srcUrl takes the item's vedioUrl.
                intent.putExtra("local", false);
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.vId = videoBean.id;
                videoInfo.srcUrl = videoBean.vedioUrl;
                videoInfo.title = videoBean.title;
                videoInfo.desc = videoBean.desc;
                Bundle bundle = new Bundle();
                // VideoInfo travels as a Parcelable under the "video" key.
                bundle.putParcelable("video", videoInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }


        });
        // Triggers the refresh listener, so page 1 is requested again on top of the initData call
        // made in onActivityCreated.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        userStr = SharedPreferencesUtil.getString(mContext, Constant.USER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the loaded items together with the view.
        list.clear();
    }
}
