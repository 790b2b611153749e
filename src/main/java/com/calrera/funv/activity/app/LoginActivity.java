/*
 * Signs a user in by phone plus either a password or an SMS code, typed into the same text field.
 * The two tabs only restyle labels and hints and show or hide the get-code button; login() sends
 * whatever that field holds, and success saves the returned user and opens MainActivity. A
 * serial-number path compares a server value with one stored by FszyApplication and, on mismatch
 * or failure, asks for a code in a dialog and binds it. The resend countdown lives in TimerUtils
 * and is cancelled in onDestroy.
 */
package com.calrera.funv.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.CheckSerialResponse;
import com.calrera.funv.entity.response.RegistResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.utils.StatusBarUtil;
import com.calrera.funv.utils.TimerUtils;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.EditMiddleDialog;
import com.calrera.funv.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends Activity {
    private Context mContext;
    @ViewInject(R.id.et_phone)
    EditText mEtPhone;
    @ViewInject(R.id.et_psw)
    EditText mEtPsw;
    @ViewInject(R.id.tv_psw)
    TextView mTvPsw;
    @ViewInject(R.id.view_psw)
    View mViewPsw;
    @ViewInject(R.id.tv_code_login)
    TextView mTvCodeLogin;
    @ViewInject(R.id.view_code)
    View mViewCode;
    @ViewInject(R.id.tv_get_code)
    TextView mTvGetCode;
    /**
     * Set by sendCode or login from the phone field; the serial-number requests reuse this last
     * value instead of reading the field again.
     */
    private String phone;
    private String psw;
    private LoadingDialog mLoadingDialog;
    /**
     * Starts in password mode; only the empty-field toast in login reads it.
     */
    private boolean isPswLoginStyle = true;
    private EditMiddleDialog editdialog;
    /**
     * Serial number returned by checkSerialNum; showSerial compares the typed code with it.
     */
    private String serialNumId;
    private String mDeviceId;
    private TimerUtils timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        ViewUtils.inject(this);
        mContext = this;
        mLoadingDialog = new LoadingDialog.Builder(mContext).create();
        // Android ID for this device, read once at creation.
        mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        timer = new TimerUtils(mTvGetCode);
    }

    @OnClick({R.id.ll_register, R.id.btn_login, R.id.tv_forget, R.id.ll_code_login_style,
            R.id.ll_psw_login_style, R.id.tv_back, R.id.tv_get_code})
    private void clickItem(View v) {
        switch (v.getId()) {
            case R.id.ll_psw_login_style:
                switchLoginStyle(true);
                break;
            case R.id.ll_code_login_style:
                switchLoginStyle(false);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.ll_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
            case R.id.tv_get_code:
                sendCode();
                break;
            default:
                break;
        }
    }

    /**
     * true selects password mode: that tab gets size 18 text in color_FFBF30 and its underline
     * view, while the other gets size 16 in color_ccccccc with its underline gone.
     */
    private void switchLoginStyle(boolean style) {
        isPswLoginStyle = style;
        mTvPsw.setTextSize(style ? 18 : 16);
        mTvPsw.setTextColor(ContextCompat.getColor(mContext, style ? R.color.color_FFBF30 : R.color.color_ccccccc));
        mViewPsw.setVisibility(style ? View.VISIBLE : View.GONE);
        mTvCodeLogin.setTextSize(style ? 16 : 18);
        mTvCodeLogin.setTextColor(ContextCompat.getColor(mContext, style ? R.color.color_ccccccc : R.color.color_FFBF30));
        mViewCode.setVisibility(style ? View.GONE : View.VISIBLE);
        mEtPhone.setHint(style ? "请输入您的账号" : "请输入手机号");
        mEtPsw.setHint(style ? "请输入密码" : "请输入验证码");
        // The get-code button is shown only in code mode.
        mTvGetCode.setVisibility(style ? View.GONE : View.VISIBLE);

    }

    private void sendCode() {
        phone = mEtPhone.getEditableText().toString().trim();
        // Only the length is checked; a code is requested for any 11-character input.
        if (phone.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
            return;
        }
        // The countdown starts immediately, whether or not the request later succeeds.
        timer.start();
        UserManager.sendCode(mContext, phone, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                ToastUtil.show(mContext, "验证码已发送");
            }

            @Override
            public void onFail(BaseResponse pResponse) {
            }
        });
    }

    private void login() {
        phone = mEtPhone.getEditableText().toString().trim();
        psw = mEtPsw.getEditableText().toString().trim();

        if (phone.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            // The same field is validated in both modes; only the toast wording depends on the
            // mode.
            ToastUtil.show(mContext, isPswLoginStyle ? "请输入密码" : "请输入验证码");
            return;
        }
        mLoadingDialog.show();
        UserManager.login(mContext, phone, psw, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                // The RegistResponse results become the stored user before MainActivity opens, and
                // finish() keeps Back from returning here.
                SharedPreferencesUtil.saveUser(mContext, ((RegistResponse)pResponse).results);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Expects phone to be set already. It does not show the loading dialog but dismisses it in
     * both callbacks. A match with FszyApplication's saved serial marks the app logged in and
     * opens MainActivity; a null or different value, or a failed request, opens the code dialog.
     */
    private void checkSerialNum() {
        UserManager.checkSerialNum(mContext, phone, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                serialNumId = ((CheckSerialResponse)pResponse).results.serialNum;
                if (serialNumId != null && serialNumId.equals(FszyApplication.getSerialNum())) {
                    FszyApplication.setLogined(true);
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    showSerial();
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                showSerial();
            }
        });
    }

    private void showSerial() {
        editdialog = new EditMiddleDialog(mContext);
        editdialog.show();
        editdialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed; empty input keeps the dialog open with a toast.
                String edits = editdialog.getEditTextContent().toString().trim();
                if (TextUtils.isEmpty(edits)) {
                    ToastUtil.show(mContext, "授权码不能为空");
                    return;
                } else {
                    // Typing the value the server returned is accepted locally without a request;
                    // any other value, and every value when serialNumId is null, goes to
                    // bindSerialNum.
                    if (edits.equals(serialNumId)) {
                        editdialog.dismiss();
                        FszyApplication.saveSerialNum(serialNumId);
                        FszyApplication.setLogined(true);
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    } else {
                        bindSerialNum(edits);
                        // The dialog closes right after the bind starts; on failure bindSerialNum
                        // opens a new one so the user can retry.
                        editdialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * On success stores the typed serial and the logged-in flag before opening MainActivity.
     */
    private void bindSerialNum(final String serialNum_current) {
        mLoadingDialog.show();
        UserManager.bindSerialNum(mContext, phone, serialNum_current, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                FszyApplication.setLogined(true);
                FszyApplication.saveSerialNum(serialNum_current);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                showSerial();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the TimerUtils countdown tied to mTvGetCode when the screen goes away.
        timer.cancel();
        super.onDestroy();
    }
}
