/*
 * Lists orders in a vertical RecyclerView inside a SmartRefreshLayout. The adapter shows the two
 * empty OrderBean items that list holds when the fragment is created. The refresh and load-more
 * listeners only end their animations and request nothing, so the shown list never changes.
 */
package com.calrera.funv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrera.funv.R;
import com.calrera.funv.adapter.VipOrderAdapter;
import com.calrera.funv.entity.response.OrderBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment {

    private VipOrderAdapter orderAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected before initView uses mRecyclerView and mRefreshLayout.
        ViewUtils.inject(this, getView());
        initView();
    }

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Double-brace initialization creates an anonymous ArrayList subclass that holds two empty
     * OrderBean objects, so two rows show.
     */
    List<OrderBean> list = new ArrayList<OrderBean>() {{
        add(new OrderBean());
        add(new OrderBean());
    }};

    private void initView() {
        // The adapter receives this same list instance.
        orderAdapter = new VipOrderAdapter(list);
        MaterialHeader header = new MaterialHeader(getContext());
        // The spinner colours cycle through the two colour resources.
        header.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.color_FFBF30), ContextCompat.getColor(getContext(), R.color.white));
        mRefreshLayout.setRefreshHeader(header);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(orderAdapter);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh at once; nothing is loaded.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMore();
            }
        });
        // Starts the refresh animation, which calls the listener above and so ends at once.
        mRefreshLayout.autoRefresh();
    }
}
