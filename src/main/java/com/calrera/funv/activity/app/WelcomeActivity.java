/*
 * Shows a splash screen, warns with a toast when there is no network, and then routes the user
 * onward. On first start it opens GuideActivity at once. Otherwise it opens MainActivity after a
 * delay. A separate serial-number path compares the server's serial with the one stored in
 * FszyApplication. It goes to LoginActivity on a mismatch, a failure or a blank phone, and
 * otherwise to end(), which chooses between the main and login screens. Every route calls
 * finish(), so pressing back never returns to the splash.
 */
package com.calrera.funv.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.CheckSerialResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.DataInterface;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.NetworkUtils;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.utils.StatusBarUtil;
import com.calrera.funv.utils.ToastUtil;

public class WelcomeActivity extends Activity {
    private DataInterface mDataInterface;

    private Context mContext;
    private String hid;

    private int myVer;
    private String version;
    private long time = 0l;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        mContext = this;

        //网络检查
        if (!NetworkUtils.instance().isNetworkConnected()) {
            ToastUtil.show(mContext, "无网络链接");
        }

        // Routing still runs with no network, because the toast only warns and does not stop the
        // flow.
        next();
    }

    private void next() {
        // The first start skips the timed splash and goes straight to the guide screen.
        if (FszyApplication.firstStart()) {
            /**
             * 如果是第一次启动，则无需进入首页，直接进入引导页
             */
            startActivity(new Intent(mContext, GuideActivity.class));
            finish();
        }else {
            String userJson = SharedPreferencesUtil.getString(this, Constant.USER);
            RegistData user = new Gson().fromJson(userJson, RegistData.class);
            // Both branches call toMainActivity, so whether a stored user parses or not does not
            // change the route.
            if(user == null){
                toMainActivity();
            }else{
                toMainActivity();
            }
        }
    }

    private void toMainActivity() {
        // A Handler created here on the UI thread is bound to the main looper, so the runnable can
        // safely call startActivity and finish.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        };
        // The splash stays visible for 1500 ms before the main screen replaces it.
        handler.postDelayed(runnable, 1500);
    }

    /**
     * 检查序列号
     */
    private void checkSerialNum() {
        RegistData user = SharedPreferencesUtil.getUser(mContext);
        // With a blank phone no request is sent, and the user is sent to the login screen after
        // 1000 ms.
        if (user.phone != null && !TextUtils.isEmpty(user.phone)) {
            UserManager.checkSerialNum(mContext, user.phone, new BaseHttpManager.BaseCallListener() {
                @Override
                public void onSuccess(BaseResponse pResponse) {
                    String serialNum = ((CheckSerialResponse) pResponse).results.serialNum;
                    // Only a non-null local serial that equals the server's value continues to
                    // end(); a missing or different local serial forces a new login.
                    if (FszyApplication.getSerialNum() != null) {
                        if (FszyApplication.getSerialNum().equals(serialNum)) {
                            end(time);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFail(BaseResponse pResponse) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Runnable runnable = () -> {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            };

            Handler mainHandler = new Handler();
            mainHandler.postDelayed(runnable, 1000);
        }
    }

    private void end(long mm) {
        Handler mainHandler = new Handler();
        Runnable nextPage = new Runnable() {
            @Override
            public void run() {
                // isLogined is read when the runnable fires, 1000 ms after end() is called, so a
                // change made during that delay is respected.
                if (FszyApplication.isLogined) {
                    startActivity(new Intent(mContext, MainActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        };
        mainHandler.postDelayed(nextPage, 1000);
    }
}
