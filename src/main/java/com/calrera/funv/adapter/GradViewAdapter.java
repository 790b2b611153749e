/*
 * Fills a grid cell per VideoBean with a category name, a thumbnail and the bean's title. The
 * category name comes from the list cached under Constant.CATE_DATA, matched on id against the
 * bean's cateId; the thumbnail is an image requested from the video URL with a processing query
 * appended.
 */
package com.calrera.funv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.CateData;
import com.calrera.funv.entity.VideoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GradViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoBean> list;


    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.home_page)
            .build();

    public GradViewAdapter(Context context, List<VideoBean> data) {
        mContext = context;
        list = data;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        // A null list is replaced with an empty one, giving a count of 0.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and injects the holder only for new views; recycled views bring their holder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home_gradview,
                    parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoBean bean = list.get(position);
        List<CateData> data = FszyApplication.getCateDataCache(Constant.CATE_DATA);
        // The scan has no break, so the last matching category wins; with no match the title keeps
        // whatever text the recycled view showed. Example: entries with ids "1" and "2" and cateId
        // "2" set the title to the second entry's name.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).id.equals(bean.cateId)) {
                    holder.title.setText(data.get(i).name);
                }
            }
        }

        // A failed load shows R.drawable.home_page, per the options field.
        ImageLoader.getInstance().displayImage(bean.vedioUrl + "?vframe/png/offset/2/w/400/h/400|imageView2/1/w/400/h/400", holder.thumb, options);
        // Shows title here, whereas HomeItemAdapter shows name.
        holder.content.setText(bean.title);

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.video_thumb)
        private ImageView thumb;
        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.content)
        private TextView content;
    }
}
