/*
 * Shows a swipeable first-run guide made of four full-screen images. Each drawable in pics becomes
 * an ImageView, the list goes to ViewPagerAdapter, and the pager starts on the first page. This
 * screen listens for page changes itself.
 */
package com.calrera.funv.activity.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calrera.funv.R;
import com.calrera.funv.adapter.ViewPagerAdapter;
import com.calrera.funv.network.DataInterface;
import com.calrera.funv.utils.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
    /**
     * Order here is page order; adding an entry adds a page, and setCurView's bound check follows
     * this length.
     */
    private static final int[] pics = { R.drawable.icon_guide1,
            R.drawable.icon_guide2, R.drawable.icon_guide3, R.drawable.icon_guide4};
    @ViewInject(R.id.guideViewpager)
    private ViewPager guideViewpager;//新手引导viewpager

    private List<View> views;
    private ViewPagerAdapter vpAdapter;
    private Context mContext;
    private DataInterface mDataInterface;
    private int lastPoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewUtils.inject(this);
        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        mContext = this;
        mDataInterface = DataInterface.getInstance();
        initViews();
    }

    /**
     * 初始化引导页
     */
    private void initViews() {
        views = new ArrayList<>();
        // One params object is shared by every page, each filling the pager in both directions.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //轮播图循环添加进views中
        for (int i = 0; i < pics.length; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(mParams);
            mImageView.setImageResource(pics[i]);
            views.add(mImageView);
        }
        vpAdapter = new ViewPagerAdapter(mContext, views);
        guideViewpager.setAdapter(vpAdapter);
        // Registered so onPageSelected runs when the user swipes.
        guideViewpager.setOnPageChangeListener(this);
        // Opens on the first image.
        guideViewpager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called after the pager has already moved to position, so this sets the same item again.
        setCurView(position);
    }

    private void setCurView(int position) {
        // Out-of-range positions are ignored; with four images only 0 to 3 pass.
        if (position < 0 || position >= pics.length) {
            return;
        }
        guideViewpager.setCurrentItem(position);
    }

}
