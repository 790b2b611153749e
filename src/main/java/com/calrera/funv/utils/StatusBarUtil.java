/*
 * Tints the status and navigation bars of an activity from a resource, first making the status bar
 * translucent on KitKat and later, using SystemBarTintManager.
 */
package com.calrera.funv.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarUtil {

    /**
     * 设置背景颜色
     *
     * @param mActivity
     * @param resId
     */

    public static void setStatusBarResource(Activity mActivity, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(mActivity, true);
        }
        // 创建状态栏的管理实例
        SystemBarTintManager tintManager = new SystemBarTintManager(mActivity);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setNavigationBarTintEnabled(true);
        // resId is a resource id that SystemBarTintManager applies as the status bar tint.
        tintManager.setStatusBarTintResource(resId);

    }

    /**
     * 设置透明状态栏
     *
     * @param on
     */
    public static void setTranslucentStatus(Activity mActivity, boolean on) {
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one flag bit is set or cleared, so the window's other flags are kept; the
        // change takes effect only when setAttributes writes the params back.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;
        win.setAttributes(winParams);
    }
}
