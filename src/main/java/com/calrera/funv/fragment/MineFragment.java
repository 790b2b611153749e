/*
 * Profile screen that rebuilds itself from the stored user JSON on every resume. onResume reads
 * Constant.USER through SharedPreferencesUtil and parses it with Gson into RegistData. It then
 * shows the photo, phone, VIP badge and VIP name, or a logged-out placeholder when nothing is
 * stored. The same userStr gates the order, invite code and user center entries through
 * checkIsLogin. When the user is logged out, checkIsLogin shows MainActivity's login popup instead
 * of opening the screen.
 */
package com.calrera.funv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.calrera.funv.R;
import com.calrera.funv.activity.InviteCodeActivity;
import com.calrera.funv.activity.OrderActivity;
import com.calrera.funv.activity.VipCenterActivity;
import com.calrera.funv.activity.app.LoginActivity;
import com.calrera.funv.activity.app.MainActivity;
import com.calrera.funv.activity.user.AboutUsActivity;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MineFragment extends Fragment {

    @ViewInject(R.id.tv_phone)
    TextView mTvPhone;
    @ViewInject(R.id.iv_head)
    CircleImageView mIvHead;
    @ViewInject(R.id.iv_vip)
    ImageView mIvVip;
    @ViewInject(R.id.tv_vip_time)
    TextView mTvVipTime;
    MainActivity activity;
    private String userStr;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be MainActivity; showLoginPop and the preference lookup both use this
        // reference.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs here, before onResume writes to the injected views.
        ViewUtils.inject(this, getView());
    }

    /**
     * Compares the current time in seconds with vipBegin and vipEnd, and both bounds are
     * inclusive. With vipBegin 1000 and vipEnd 2000, a current time of 1500 or 2000 counts as VIP
     * and 2001 does not. If both values are 0, which is their default when the JSON lacks them, no
     * current time passes and the badge stays hidden.
     */
    boolean checkIsVip(RegistData bean) {
        boolean result = false;
        long currentTime = System.currentTimeMillis() / 1000;
        if (bean.vipBegin <= currentTime && currentTime <= bean.vipEnd) {
            result = true;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a login or logout made elsewhere shows when the user returns to
        // this tab.
        userStr = SharedPreferencesUtil.getString(activity, Constant.USER);

        if (!TextUtils.isEmpty(userStr)) {
            RegistData registData = new Gson().fromJson(userStr, RegistData.class);
            // The default head image shows while the photo loads and when loading fails.
            Glide.with(getContext()).load(registData.userPhoto).apply(new RequestOptions().placeholder(R.drawable.ic_defauld_head).error(R.drawable.ic_defauld_head)).into(mIvHead);
            mTvPhone.setText(registData.phone);
            mIvVip.setVisibility(checkIsVip(registData) ? View.VISIBLE : View.GONE);
            // The VIP name is shown whenever it is set, whether or not checkIsVip passes.
            if (!TextUtils.isEmpty(registData.lastVipName)) {
                mTvVipTime.setText(registData.lastVipName + "会员  ");
            } else {
                mTvVipTime.setText("");
            }


        } else {
            // The logged-out state resets every field, because the views keep whatever the last
            // resume put into them.
            mIvHead.setImageResource(R.drawable.ic_defauld_head);
            mTvPhone.setText("未知用户");
            mIvVip.setVisibility(View.GONE);
            mTvVipTime.setText("尚未登录，请登录");
        }
    }

    /**
     * Opens clazz only for a logged-in user; otherwise it shows the login popup.
     */
    void checkIsLogin(Class clazz) {
        if (TextUtils.isEmpty(userStr)) {
            activity.showLoginPop();
        } else {
            startActivity(new Intent(getActivity(), clazz));
        }
    }

    /**
     * 2131362485 is no view of this screen's layout, and the switch has no case for it.
     */
    @OnClick({R.id.tv_user_center, R.id.tv_order, R.id.tv_invite_code, 2131362485, R.id.tv_about, R.id.tv_system_msg, R.id.ll_user_info})
    void onClick(View view) {
        switch (view.getId()) {
            // Opens LoginActivity whether or not a user is logged in.
            case R.id.tv_system_msg:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            // The order, invite code and user center entries need a login.
            case R.id.tv_order:
                checkIsLogin(OrderActivity.class);
                break;
            case R.id.tv_invite_code:
                checkIsLogin(InviteCodeActivity.class);
                break;
            case R.id.tv_user_center:
                checkIsLogin(VipCenterActivity.class);
                break;
            // For a logged-in user, this tap does nothing.
            case R.id.ll_user_info:
                if (TextUtils.isEmpty(userStr)) {
                    activity.showLoginPop();
                }
                break;
        }
    }
}
