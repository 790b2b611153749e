/*
 * Pager adapter over a fixed list of prebuilt views. Each page is the view itself, added to the
 * container when the pager asks for it and removed when the pager discards it. Only the last page
 * gets a click listener. That listener records the guide as finished through
 * FszyApplication.hasStarted, starts MainActivity and finishes the hosting activity.
 */
package com.calrera.funv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calrera.funv.FszyApplication;
import com.calrera.funv.activity.app.MainActivity;

import java.util.List;

/**
 * Pages of the guide, one view each. A tap on the last page ends the guide for good and opens the
 * main screen.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> views;

    public ViewPagerAdapter(Context context, List<View> views) {
        mContext = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        // mContext must be an Activity, since the listener casts it in order to finish it.
        if (position == views.size() - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FszyApplication.hasStarted();
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                    ((Activity) mContext).finish();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
