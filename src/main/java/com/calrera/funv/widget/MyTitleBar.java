/*
 * A custom title bar that inflates title_bar_layout into itself and binds its left image, right
 * image, right button and title through xUtils annotation injection. Every setter forwards to one
 * of those child views, changing visibility, text, image or click listener. Each setter checks its
 * view for null first, because injection is skipped in the layout editor and the fields then stay
 * unset, which makes the setters no-ops there.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrera.funv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyTitleBar extends RelativeLayout {
    /**
     * These fields are filled by ViewUtils.inject from the id in each annotation, not by
     * findViewById.
     */
    @ViewInject(R.id.titleBar_leftIv)
    private ImageView titleBar_leftIv;

    /**
     * Public, so code outside the bar can use this view directly as well as through the setters.
     */
    @ViewInject(R.id.titleBar_rightIv)
    public ImageView titleBar_rightIv;

    @ViewInject(R.id.titleBar_rightBtn)
    private Button titleBar_rightBtn;

    @ViewInject(R.id.titleBar_title)
    private TextView titleBar_title;

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTitleBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view, so the returned view is this bar itself and
        // injection searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this, true);
        // In the layout preview the method returns before injection, leaving all four fields null.
        if (this.isInEditMode()) {
            return;
        }
        ViewUtils.inject(MyTitleBar.this, view);

    }

    /**
     * visibility takes the View constants VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisibility(int visibility) {
        if (titleBar_title != null) {
            titleBar_title.setVisibility(visibility);
        }
    }

    public void setLeftBtnVisibility(int visibility) {
        if (titleBar_leftIv != null) {
            titleBar_leftIv.setVisibility(visibility);
        }
    }

    public void setRightIvVisibility(int visibility) {
        if (titleBar_rightIv != null) {
            titleBar_rightIv.setVisibility(visibility);
        }
    }

    public void setRightBtnVisibility(int visibility) {
        if (titleBar_rightBtn != null) {
            titleBar_rightBtn.setVisibility(visibility);
        }
    }

    public void setTitle(String txt) {
        if (titleBar_title != null) {
            titleBar_title.setText(txt);
        }
    }

    public void setTitle(int resId) {
        if (titleBar_title != null) {
            titleBar_title.setText(resId);
        }
    }

    public void setLeftBtnRes(int resId) {
        if (titleBar_leftIv != null) {
            titleBar_leftIv.setImageResource(resId);
        }
    }

    public void setRightIvRes(int resId) {
        if (titleBar_rightIv != null) {
            titleBar_rightIv.setImageResource(resId);
        }
    }

    public void setRightBtnTxt(String txt) {
        if (titleBar_rightBtn != null) {
            titleBar_rightBtn.setText(txt);
        }
    }

    public void setLeftBtnClickListener(OnClickListener l) {
        if (titleBar_leftIv != null) {
            titleBar_leftIv.setOnClickListener(l);
        }
    }

    public void setRightIvClickListener(OnClickListener l) {
        if (titleBar_rightIv != null) {
            titleBar_rightIv.setOnClickListener(l);
        }
    }

    public void setRightBtnClickListener(OnClickListener l) {
        if (titleBar_rightBtn != null) {
            titleBar_rightBtn.setOnClickListener(l);
        }
    }
}
