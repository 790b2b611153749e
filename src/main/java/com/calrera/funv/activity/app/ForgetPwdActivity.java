/*
 * Resets a forgotten password in two steps: the user first requests an SMS code for an
 * 11-character phone, which also starts a 60-second countdown on the resend button, then submits
 * the code and a new password. The reset uses the phone captured when the code was requested.
 * Views are injected by xUtils and clicks reach the annotated clickItem. The countdown is
 * cancelled when the screen finishes or is destroyed.
 */
package com.calrera.funv.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrera.funv.R;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.StatusBarUtil;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPwdActivity extends Activity {
    @ViewInject(R.id.code)
    private EditText code_et;
    @ViewInject(R.id.get_code)
    private TextView get_code;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.psw_et)
    private EditText psw_et;
    private Context mContext;
    /**
     * Phone captured by sendCode; findPsw reuses it, so editing the phone field after requesting a
     * code does not change which number is reset.
     */
    private String phone_;
    private LoadingDialog mLoadingDialog;
    /**
     * Each tick disables get_code, so the button can't restart the countdown until onFinish
     * re-enables it.
     */
    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        ViewUtils.inject(this);
        mContext = this;
        mLoadingDialog = new LoadingDialog.Builder(mContext).create();
    }


    /**
     * xUtils binds these ids to this method, so ViewUtils.inject must have run in onCreate.
     */
    @OnClick({R.id.find_psw, R.id.get_code})
    private void clickItem(View v) {
     switch (v.getId()){
         case R.id.get_code:
             sendCode();
             break;
         case R.id.find_psw:
             findPsw();
             break;
         default:
             break;
     }
    }

    private void sendCode() {
        phone_ = phone.getEditableText().toString().trim();
        // Only the length is checked, so any 11-character input passes, including non-digits.
        if (phone_.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
            return;
        }
        // The countdown starts before the request returns and keeps running even if sending fails.
        timer.start();
        UserManager.sendCode(mContext, phone_, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                ToastUtil.show(mContext, "验证码已发送");
            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });
    }

    private void findPsw() {
        String code = code_et.getEditableText().toString().trim();
        String psw = psw_et.getEditableText().toString().trim();
        // Null until a code has been requested, so submitting first is rejected with the phone
        // message.
        if (phone_ == null || phone_.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtil.show(mContext, "请输入验证码");
            return;
        }
        // Needs six or more characters after trimming; a 5-character password stops here.
        if (psw.length() <6){
            ToastUtil.show(mContext, "密码不能少于六位");
            return;
        }
        mLoadingDialog.show();
        UserManager.findPsw(mContext, phone_,psw, code, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, "密码重置成功，请重新登录");
                // Opens the login screen and finishes this one, so Back does not return to the
                // reset form.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        if (timer!=null){
            timer.cancel();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also when the system destroys the screen without finish(), e.g. on rotation.
        timer.cancel();
        super.onDestroy();
    }

    private class Timer extends CountDownTimer {
        public Timer() {
            super(60000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 45,300 ms shows 45.
            get_code.setText((millisUntilFinished / 1000) + "秒后重发");
            get_code.setEnabled(false);
        }

        @Override
        public void onFinish() {
            get_code.setText("获取验证码");
            get_code.setEnabled(true);
        }
    }
}
