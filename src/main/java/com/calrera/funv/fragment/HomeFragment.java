/*
 * Shows a tab strip over a ViewPager of ItemFragment pages, one page per category. initData asks
 * UserManager.getAllCates for the categories and flattens every group's subCates into the shared
 * list. It caches that list through FszyApplication, puts a 推荐 entry with id "0123" at the front,
 * and then rebinds the tab titles and the adapter. The adapter reads its count, titles and page
 * arguments straight from that list, so the list must be changed before notifyDataSetChanged is
 * called. The more button sends the current tab's id to AllCatesActivity, and a matching result
 * selects the tab whose id comes back.
 */
package com.calrera.funv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.activity.app.SearchActivity;
import com.calrera.funv.activity.user.AllCatesActivity;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.CateData;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.CityResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.widget.tablayout.SlidingTabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.home_tpi)
    private SlidingTabLayout mTabLayout;
    @ViewInject(R.id.more_vpi_iv)
    private ImageView more_vpi;
    /**
     * The single source for tab titles, page count and each page's cateId; index i is tab i.
     */
    private List<CateData> list = new ArrayList<>();

    private TabPageIndicatorAdapter adapter;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection fills the @ViewInject fields, so it must run before initView touches
        // view_pager and mTabLayout.
        ViewUtils.inject(this, getView());
        mContext = getActivity();
        initView();
        initData();

    }

    private void initView() {
        // The adapter is bound before any category arrives, so the pager starts with zero pages
        // until initData fills list.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        view_pager.setAdapter(adapter);
        mTabLayout.setViewPager(view_pager);

    }

    private void initData() {
        UserManager.getAllCates(mContext, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                // The cast relies on getAllCates delivering a CityResponse.
                CityResponse response = (CityResponse) pResponse;
                ArrayList<CityResponse.CityData> results = response.results;
                if (results != null && results.size() > 0 && !results.equals("[]")) {
                    list.clear();
                    // Only the child categories are kept, in server order, and the parent cate of
                    // each group is not added. Two groups with 3 and 2 children give 5 entries
                    // here.
                    for (int i = 0; i < results.size(); i++) {
                        list.addAll(results.get(i).subCates);
                    }
                    FszyApplication.addCateDataToCache(Constant.CATE_DATA, list);

                }
                // This entry is added on every success, even when no results came, so tab 0 is
                // always this entry. ItemFragment loads the home feed when it sees the id "0123".
                CateData cateData = new CateData();
                cateData.name = "推荐";
                cateData.id = "0123";
                list.add(0, cateData);
                // Titles are copied in list order, so strings[i] labels page i. With 5 categories
                // plus the inserted entry, this array holds 6 names.
                String[] strings = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    strings[i] = list.get(i).name;
                }
                mTabLayout.setViewPager(view_pager, strings);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });

    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a fresh ItemFragment whose cateId argument ItemFragment reads in initView to
         * choose its feed.
         */
        @Override
        public Fragment getItem(int position) {
            //根据position返回对listfragment对象
            Fragment f = new ItemFragment();
            Bundle args = new Bundle();
            // When the id is null, the bundle gets no cateId key.
            if (list.get(position).id != null) {
                args.putString("cateId", list.get(position).id);

            }
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            //返回数据总数
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).name;
        }
    }

    @OnClick({R.id.search_tx, R.id.more_vpi_iv})
    private void clickItem(View view) {

        switch (view.getId()) {
            case R.id.more_vpi_iv:
                int currentTab = mTabLayout.getCurrentTab();
                // No tab exists before the categories have loaded.
                if (currentTab >= list.size()) {
                    break;
                }
                String id = list.get(currentTab).id;
                Intent intent = new Intent(mContext, AllCatesActivity.class);
                intent.putExtra("categoryId", id);
                // Request code 123 is the one onActivityResult checks for.
                startActivityForResult(intent, 123);
                break;

            case R.id.search_tx:
                Intent intent1 = new Intent(mContext, SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 321 for request 123 is acted on, and the chosen category id comes back
        // in the "date" extra.
        if (requestCode == 123 && resultCode == 321) {
            String date = data.getStringExtra("date");

            // The loop does not stop at the first match, so if two entries share an id, the later
            // tab ends up selected.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(date)) {
                    mTabLayout.setCurrentTab(i);
                }
            }

        }
    }
}
