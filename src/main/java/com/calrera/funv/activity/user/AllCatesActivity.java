/*
 * Category picker that loads every category group from the server, flattens each group's subCates
 * into one list, and shows it in a four-column grid. The entry whose id matches the categoryId
 * extra is highlighted. Tapping an item returns its id to the caller with result code 321 and
 * closes the screen. Tapping clear_iv opens SearchActivity instead.
 */
package com.calrera.funv.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrera.funv.R;
import com.calrera.funv.activity.app.SearchActivity;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.adapter.CategoryAdapter;
import com.calrera.funv.entity.CateData;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.CityResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类界面
 */

public class AllCatesActivity extends BaseActivity {
    //选择分类
    private CategoryAdapter categoryAdapter;
    @ViewInject(R.id.cate_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.clear_iv)
    private ImageView clear_iv;
    /**
     * Reused across loads and cleared before each refill, so repeated loads do not duplicate
     * entries.
     */
    private List<CateData> list = new ArrayList<>();
    private Context mContext;
    private String categoryId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_type);
        ViewUtils.inject(this);
        // The currently chosen category's id, passed by the caller and used to preselect an item
        // once data arrives.
        categoryId = getIntent().getStringExtra("categoryId");
        mContext = this;
        initView();
        // initView runs first so that categoryAdapter exists before the network callback uses it.
        initData();
    }

    private void initData() {
        // The dialog is dismissed in both onSuccess and onFail, so it never stays on screen after
        // the request ends.
        mLoadingDialog.show();
        UserManager.getAllCates(mContext, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                CityResponse cityResponse = (CityResponse) pResponse;
                ArrayList<CityResponse.CityData> results = cityResponse.results;
                // A null or empty result leaves the grid and the list unchanged.
                if (results != null && results.size() > 0) {
                    list.clear();
                    for (CityResponse.CityData cityData : results) {
                        // Flattening keeps the server's order; for example, groups with 3 and 2
                        // subCates give a list of 5, with the second group's items at indexes 3
                        // and 4.
                        for (CateData data : cityData.subCates) {
                            list.add(data);
                        }
                    }
                    categoryAdapter.setNewData(list);
                    // The first match wins and the loop stops; with no match, setCurIndex is never
                    // called.
                    for (int i = 0; i < list.size(); i++) {
                        if (categoryId.equals(list.get(i).id)) {
                            categoryAdapter.setCurIndex(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    private void initView() {
        categoryAdapter = new CategoryAdapter();
        // Four columns per row, so 10 categories lay out as rows of 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 4));
        mRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CateData cateData = (CateData) adapter.getData().get(position);
                Intent intent = new Intent();
                // The caller reads the chosen id under the key "date" when the result code is 321.
                intent.putExtra("date", cateData.id);
                setResult(321, intent);
                finish();
            }
        });
    }

    @OnClick({R.id.clear_iv})
    private void clickItem(View v) {
        // Only clear_iv is bound here, so there is no switch on the view id.
        startActivity(new Intent(mContext, SearchActivity.class));
        finish();
    }
}
