/*
 * Binds OrderBean items to item_vip_order rows from a list given at construction; convert sets
 * nothing, so each row shows the layout as inflated.
 */
package com.calrera.funv.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrera.funv.R;
import com.calrera.funv.entity.response.OrderBean;

import java.util.List;

public class VipOrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    public VipOrderAdapter(List<OrderBean> data) {
        super(R.layout.item_vip_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {

    }
}
