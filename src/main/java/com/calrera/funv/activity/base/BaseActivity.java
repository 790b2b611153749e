/*
 * Common base for screens: it removes the title bar, sets a white status bar, makes the window pan
 * when the soft keyboard opens, and in onCreate gets the shared DataInterface and builds a loading
 * dialog. Subclasses can use mDataInterface and mLoadingDialog once super.onCreate has returned.
 */
package com.calrera.funv.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.calrera.funv.R;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.network.DataInterface;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.utils.StatusBarUtil;
import com.calrera.funv.widget.LoadingDialog;

public class BaseActivity extends FragmentActivity {
    protected DataInterface mDataInterface;

    protected LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, which holds because
        // subclasses call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setStatusBarResource(this, R.color.white);
        // ADJUST_PAN shifts the whole window up instead of resizing it, so the focused input field
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDataInterface = DataInterface.getInstance();
        mLoadingDialog = new LoadingDialog.Builder(this).create();
    }

    /**
     * 从BaseFragment得以callDataInterface
     *
     * @return
     */
    public DataInterface getDataInterface() {
        // Fetches the shared instance again if the field is still null, for callers such as
        // fragments.
        if (mDataInterface == null) {
            mDataInterface = DataInterface.getInstance();
        }
        return mDataInterface;
    }

    /**
     * 返回加载对话框
     *
     * @return
     */
    public LoadingDialog getLoadingDialog() {
        if (mDataInterface == null) {
            mLoadingDialog = new LoadingDialog.Builder(this).create();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    protected void startToVideDeail() {
        String userJson = SharedPreferencesUtil.getString(this, Constant.USER);
        RegistData user = new Gson().fromJson(userJson, RegistData.class);

        if (!TextUtils.isEmpty(userJson) && user != null) {
            // Milliseconds are divided by 1000 to compare in epoch seconds with vipBegin, so
            // 1,234,567,890,999 ms becomes 1,234,567,890.
            long now = System.currentTimeMillis() / 1000;
            if (now >= user.vipBegin) {
                long vipEnd = user.vipEnd;
            }
        }
    }
}
