/*
 * Registration form. xUtils injects the fields and routes clicks to clickItem. sendCode checks the
 * phone number and asks the server for an SMS code while a countdown runs on the get-code button.
 * register checks all three inputs before calling UserManager.regist. A loading dialog covers the
 * register request and is dismissed on both success and failure; on success the screen closes.
 */
package com.calrera.funv.activity.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrera.funv.R;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.StatusBarUtil;
import com.calrera.funv.utils.TimerUtils;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Registers a phone number with an SMS code and a password, then returns to the login screen.
 */
public class RegisterActivity extends Activity {
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.code)
    private EditText code_et;
    @ViewInject(R.id.psw_et)
    private EditText psw_et;
    @ViewInject(R.id.get_code)
    private TextView get_code;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    private TimerUtils timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        // Injection must follow setContentView, because the annotated views are looked up in the
        // inflated layout; the timer below needs get_code to be injected already.
        ViewUtils.inject(this);
        mContext = this;
        mLoadingDialog = new LoadingDialog.Builder(mContext).create();
        timer = new TimerUtils(get_code);
    }

    /**
     * One handler for all three annotated ids; any other id does nothing.
     */
    @OnClick({R.id.get_code, R.id.btn_register, R.id.tv_back})
    private void clickItem(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                sendCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        String phone_ = phone.getEditableText().toString().trim();
        // A phone number must be exactly 11 characters after trimming; nothing else about its
        // content is checked.
        if (phone_.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
            return;
        }
        // The countdown starts as soon as the request is sent, not when it succeeds.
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

    private void register() {
        String phone_ = phone.getEditableText().toString().trim();
        String code = code_et.getEditableText().toString().trim();
        String psw = psw_et.getEditableText().toString().trim();
        // Checks run in the order phone, code, password; the first one that fails shows its toast
        // and stops the request.
        if (phone_.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
            return;
        }
        // The password is trimmed before it is counted, so leading or trailing spaces do not count
        // toward the six characters.
        if (psw.length() < 6) {
            ToastUtil.show(mContext, "密码不能少于六位");
            return;
        }
        mLoadingDialog.show();
        UserManager.regist(mContext, phone_, psw, code, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, "注册成功，请登录");
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops the countdown from touching the button after the screen is
        // gone.
        timer.cancel();
        super.onDestroy();
    }
}
