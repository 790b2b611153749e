/*
 * Renders category names as selectable tabs, highlighting the row whose adapter position equals
 * the stored index.
 */
package com.calrera.funv.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrera.funv.R;
import com.calrera.funv.entity.CateData;

public class CategoryAdapter extends BaseQuickAdapter<CateData, BaseViewHolder> {
    /**
     * Starts at 0, so the first category shows as selected before any call to setCurIndex.
     */
    private int curIndex = 0;


    public CategoryAdapter() {
        super(R.layout.item_category);
    }

    public void setCurIndex(int index) {
        this.curIndex = index;
        // Rebinds every row, which clears the old highlight and draws the new one in one pass.
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, CateData item) {
        helper.setText(R.id.tv_category, item.name);
        helper.setTextColor(R.id.tv_category, ContextCompat.getColor(mContext, curIndex == helper.getAdapterPosition() ? R.color.color_FFBF30 : R.color.white));
        helper.setBackgroundRes(R.id.tv_category, curIndex == helper.getAdapterPosition() ? R.color.black : R.drawable.shape_stroke_white_1);
    }
}
