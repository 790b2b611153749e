/*
 * Search screen. The keyword from search_et is sent to UserManager.queryMedia from either the
 * editor's action key or the right text button. The first page of results replaces the data of the
 * two-column staggered grid. Tapping an item turns its VideoBean into a VideoInfo and opens
 * MediaMuxVideoActivity as a non-local video. The loading dialog is inherited from BaseActivity
 * and is dismissed in both callbacks.
 */
package com.calrera.funv.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.activity.video.MediaMuxVideoActivity;
import com.calrera.funv.adapter.HomeItemAdapter;
import com.calrera.funv.entity.VideoBean;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.VideoResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Finds videos whose title, name or category holds the keyword; a tap opens the dubbing screen.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Each search asks for page 1 with this size; later pages are never requested here.
     */
    private static final int PAGE_SIZE = 20;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    private HomeItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        adapter = new HomeItemAdapter();
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        // The position indexes the adapter's current data, which each search replaces.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> openVideo(adapter.getData().get(position)));
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
    }

    @OnClick({R.id.icon_left, R.id.right_tx})
    private void clickItem(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                finish();
                break;
            case R.id.right_tx:
                search();
                break;
        }
    }

    private void search() {
        String text = search_et.getEditableText().toString().trim();
        // Input of only whitespace is trimmed to empty and rejected before any request is made.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, "请输入搜索内容");
            return;
        }
        mLoadingDialog.show();
        UserManager.queryMedia(this, PAGE_SIZE, 1, null, text, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                VideoResponse response = (VideoResponse) pResponse;
                // The toast is only a notice; the list is still handed to setNewData below.
                if (response.results == null || response.results.isEmpty()) {
                    ToastUtil.show(SearchActivity.this, "没有找到相关视频");
                }
                adapter.setNewData(response.results);
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    private void openVideo(VideoBean videoBean) {
        Intent intent = new Intent(this, MediaMuxVideoActivity.class);
        // The server video is marked as not local and passed under "video". Only id, URL, title
        // and description are copied, so filePath and the audio fields stay unset.
        intent.putExtra("local", false);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vId = videoBean.id;
        videoInfo.srcUrl = videoBean.vedioUrl;
        videoInfo.title = videoBean.title;
        videoInfo.desc = videoBean.desc;
        intent.putExtra("video", videoInfo);
        startActivity(intent);
    }
}
