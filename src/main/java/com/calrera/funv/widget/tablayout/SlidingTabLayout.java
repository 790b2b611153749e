/*
 * Keeps a row of TextView tabs, one per page, inside a horizontally scrolling LinearLayout.
 * setViewPager builds the tabs and registers this view as the pager's page listener. A tap on a
 * tab sets the pager's item; the pager then calls onPageSelected, and updateTabs recolours,
 * resizes and marks the selected tab and scrolls it toward the centre. mCurrentTab therefore
 * follows the pager's reports rather than the taps.
 */
package com.calrera.funv.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrera.funv.R;
import com.calrera.funv.utils.DensityUtil;

/**
 * A scrolling row of tabs, one for each page of a ViewPager. A tap on a tab shows its page, and
 * the highlighted tab follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The only child of this scroll view, holding one tab per title, in order.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private int mCurrentTab;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the tab titles from the pager adapter's page titles.
     */
    public void setViewPager(ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        // Titles come from getPageTitle. A null title becomes the text "null" through
        // String.valueOf.
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(adapter.getPageTitle(i));
        }
        setViewPager(vp, titles);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        mViewPager = vp;
        // Removing first keeps this view registered only once when setViewPager runs again on the
        // same pager.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        // Clearing first means a repeated call replaces the tabs instead of adding to them.
        mTabsContainer.removeAllViews();
        // Horizontal padding of 12 dp on each side, converted to pixels for this screen.
        int padding = DensityUtil.dip2px(getContext(), 12);
        for (int i = 0; i < titles.length; i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page right away, since no onPageSelected arrives for a
        // page that is already showing.
        mCurrentTab = vp.getCurrentItem();
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        // Goes through the pager, so the tab changes only when the pager reports the selection.
        // setViewPager must have been called first.
        mViewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.color_FFBF30 : R.color.white));
            tab.setTextSize(selected ? 18 : 15);
            tab.setSelected(selected);
        }
        // getChildAt returns null for an index outside the tabs, for example when there are no
        // tabs; then no scroll is made.
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current != null) {
            // Centres the tab: a 200 px tab at left 500 in a 600 px view scrolls to 500 - (600 -
            // 200) / 2 = 300.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
    }
}
