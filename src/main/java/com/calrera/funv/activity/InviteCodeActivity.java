/*
 * Lets a logged-in user check and bind an activation code. Both actions parse the user saved as
 * JSON under Constant.USER, take its phone number and call UserManager. The inherited
 * mLoadingDialog is shown while a request runs and is dismissed in both callbacks. A successful
 * bind stores the returned user and closes the screen.
 */
package com.calrera.funv.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.RegistResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.TitleView;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {
    TitleView mTitleView;
    private EditText mEtActivateCode;
    /**
     * User parsed by bindSerialNum; toRefreshUserInfo reads its phone, so it relies on a bind
     * having set this field first.
     */
    private RegistData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        mTitleView = findViewById(R.id.titleView);
        mTitleView.setTitle("我的邀请码");
        findViewById(R.id.btn_check_code).setOnClickListener(this);
        findViewById(R.id.btn_activate_code).setOnClickListener(this);
        mEtActivateCode = findViewById(R.id.et_activate_code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activate_code:
                bindSerialNum();
                break;
            case R.id.btn_check_code:
                checkSerialNum();
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the saved user's phone number, not the typed code, so the field contents don't
     * affect this check; success just shows a toast, failure only closes the dialog.
     */
    private void checkSerialNum() {
        mLoadingDialog.show();
        Gson gson = new Gson();
        String userJson = SharedPreferencesUtil.getString(this, Constant.USER);

        // Expects a user to be saved under Constant.USER, because the phone is read directly off
        // the parsed object.
        UserManager.checkSerialNum(this, gson.fromJson(userJson, RegistData.class).phone, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                ToastUtil.show(InviteCodeActivity.this, "激活码可用");
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    private void bindSerialNum() {
        // Trimmed, so input made only of spaces counts as empty and is rejected below.
        String serialNum_current = mEtActivateCode.getEditableText().toString().trim();
        Gson gson = new Gson();
        String userJson = SharedPreferencesUtil.getString(this, Constant.USER);
        data = gson.fromJson(userJson, RegistData.class);

        if (TextUtils.isEmpty(serialNum_current)) {
            ToastUtil.show(this, "激活码不能为空哟~");
            return;
        }

        // Shown only after validation, so the early return never leaves the dialog open.
        mLoadingDialog.show();
        UserManager.bindSerialNum(this, data.phone, serialNum_current, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                ToastUtil.show(InviteCodeActivity.this, "激活成功");
                mLoadingDialog.dismiss();
                // The response is cast to RegistResponse and its results are saved as the current
                // user before the screen closes.
                SharedPreferencesUtil.saveUser(InviteCodeActivity.this, ((RegistResponse)pResponse).results);
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the user again by the phone kept in data and, on success, saves it and finishes; a
     * failure leaves the dialog as it is.
     */
    private void toRefreshUserInfo() {
        UserManager.getUserInfo(this, data.phone, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                mLoadingDialog.dismiss();
                SharedPreferencesUtil.saveUser(InviteCodeActivity.this, ((RegistResponse) pResponse).results);
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
            }
        });
    }
}
