/*
 * About screen that shows the app version and a logout button, which is visible only when a user
 * record is stored. Views are bound by xUtils after the layout is set. Clicks reach clickItem
 * through @OnClick. Logout asks for confirmation, clears the login state, and then opens
 * LoginActivity.
 */
package com.calrera.funv.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.activity.app.LoginActivity;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.utils.PhoneUtil;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutUsActivity extends BaseActivity {
    private Context mContext;
    @ViewInject(R.id.titleBar_title)
    private TextView title;

    @ViewInject(R.id.login_out)
    private Button mLoginOut;
    @ViewInject(R.id.version_code)
    private TextView version_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // inject must follow setContentView, because the annotated views are looked up in the
        // inflated layout; initView runs after it, once the fields are set.
        ViewUtils.inject(this);
        mContext = this;
        initView();
    }

    private void initView() {
        title.setText("关于凡视知音");
        String userJson = SharedPreferencesUtil.getString(this, Constant.USER);
        // A missing or empty stored user hides the logout button, so only a logged-in user can log
        // out.
        mLoginOut.setVisibility(TextUtils.isEmpty(userJson) ? View.GONE : View.VISIBLE);
        String version = PhoneUtil.getVersion(mContext);
        version_code.setText("版本  " + version);
    }

    @OnClick({R.id.login_out, R.id.titleBar_leftIv, R.id.tv_back})
    private void clickItem(View v) {
        switch (v.getId()) {
            case R.id.login_out:
                toLogout();
                break;
            case R.id.titleBar_leftIv:
            // The back arrow and the back text share one case, and both just close the screen.
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void toLogout() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("系统提示");
        builder.setMessage("确定要注销登录吗？");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the login flag and session before navigating. FLAG_ACTIVITY_CLEAR_TOP
                // removes any activities above an existing LoginActivity in the task, and finish()
                // also closes this screen.
                FszyApplication.setLogined(false);
                FszyApplication.logout();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
}
