/*
 * Binds VideoBean items for the home list: category name looked up in the CATE_DATA cache, item
 * name as content, and a thumbnail whose height depends on position, loaded with Glide.
 */
package com.calrera.funv.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.CateData;
import com.calrera.funv.entity.VideoBean;
import com.calrera.funv.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HomeItemAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.home_page).build();

    public HomeItemAdapter() {
        super(R.layout.item_home_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoBean item) {
        List<CateData> data = FszyApplication.getCateDataCache(Constant.CATE_DATA);
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Stops at the first id match; if none matches, the title view is left unset for
                // this bind.
                if (data.get(i).id.equals(item.cateId)) {
                    helper.setText(R.id.title, data.get(i).name);
                    break;
                }
            }
        }

        helper.setText(R.id.content, item.name);

        ImageView video_thumb = helper.getView(R.id.video_thumb);
        ViewGroup.LayoutParams params = video_thumb.getLayoutParams();
        // Height is set on every bind because the view used at position 0 can be recycled to other
        // positions: 220 dp for the first row, 260 dp for all others, converted to pixels by
        // DensityUtil.dip2px.
        params.height = DensityUtil.dip2px(mContext, helper.getAdapterPosition() == 0 ? 220f : 260f);
        video_thumb.setLayoutParams(params);
        // The placeholder shows while loading and the same drawable replaces it on error.
        Glide.with(mContext).load(item.vedioUrl + "?vframe/png/offset/2/w/540/h/960")
                .apply(new RequestOptions().placeholder(R.drawable.home_page)
                        .error(R.drawable.home_page))
                .into(video_thumb);
    }
}
