/*
 * Lists local video files in a ListView with each row's thumbnail, shortened name and modification
 * time. The public isVisibleCheck flag picks the mode: with it set, rows show a checkbox and a tap
 * toggles it, copies the state into the VideoInfo and updates a selection list passed to
 * OnDataListener; without it, rows show a share button that reports the position, and a tap opens
 * MediaMuxVideoActivity for the video.
 */
package com.calrera.funv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrera.funv.R;
import com.calrera.funv.activity.video.MediaMuxVideoActivity;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.utils.TextUtil;
import com.calrera.funv.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DubbleVideoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private onShareListener shareListener;

    private List<VideoInfo> list;
    /**
     * Changed only by the row click handler, so it keeps earlier picks across rebinds and mode
     * changes until the same rows are tapped again.
     */
    private List<VideoInfo> selectorList = new ArrayList<>();
    public boolean isVisibleCheck = false;
    private OnDataListener listener;
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.home_page).build();

    private int type;

    public DubbleVideoAdapter(Context context, List<VideoInfo> data, int type) {
        mContext = context;
        this.list = data;
        this.type = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is swapped for an empty one, so the count is 0 instead of a
        // NullPointerException.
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_item, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoInfo info = list.get(position);
        // Only the name and modification time come from filePath; File.lastModified returns 0 when
        // the file is missing.
        File file = new File(info.filePath);
        ImageLoader.getInstance().displayImage("file://" + info.srcUrl, holder.thumb_iv, options);
        holder.name.setText(TextUtil.hideFileName(file.getName()));
        holder.time.setText(TimeUtils.setTime(file.lastModified()));
        // Restored from the item's flag on every bind because a recycled row view still carries
        // the previous item's check state.
        holder.cb.setChecked(info.getFlag());
        if (isVisibleCheck) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.share.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.GONE);
            holder.share.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on each bind so they capture this row's position and item, not
        // those of the row the view last showed.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.share(position);
                }
            }
        });

        ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVisibleCheck) {
                    // Toggle first, then read the new state: an unchecked row becomes checked, its
                    // flag turns true and the item is appended, so two selections become three.
                    finalHolder.cb.toggle();
                    info.setFlag(finalHolder.cb.isChecked());
                    if (finalHolder.cb.isChecked()) {
                        selectorList.add(info);
                    } else {
                        selectorList.remove(info);
                    }
                    if (listener != null) {
                        listener.get(selectorList);
                    }
                } else {
                    Intent intent = new Intent(mContext, MediaMuxVideoActivity.class);
                    // VideoInfo travels as a Parcelable under "video", next to a "local" flag set
                    // to true.
                    intent.putExtra("local", true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", info);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public void setOnDataListener(OnDataListener listener) {
        this.listener = listener;
    }

    public void setOnShareListener(onShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 选中的视频列表变化时的回调
     */
    public interface OnDataListener {
        void get(List<VideoInfo> list);
    }

    public interface onShareListener {
        /**
         * Gets the row position, not the item; getItem(position) returns the matching VideoInfo.
         */
        void share(int position);
    }

    class ViewHolder {
        @ViewInject(R.id.thumb_iv)
        private ImageView thumb_iv;
        @ViewInject(R.id.video_name)
        private TextView name;
        @ViewInject(R.id.video_time)
        private TextView time;
        @ViewInject(R.id.cb_check)
        private CheckBox cb;
        @ViewInject(R.id.share)
        private ImageView share;
    }
}
