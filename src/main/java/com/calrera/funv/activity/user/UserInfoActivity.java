/*
 * Name editor that is prefilled from the "name" extra. Save trims the text and rejects an empty
 * result with a toast. Otherwise it returns the name under "newname" with result code 321. The
 * left icon closes the screen without a result.
 */
package com.calrera.funv.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserInfoActivity extends BaseActivity {


    @ViewInject(R.id.title_layout)
    private MyTitleBar title;
    @ViewInject(R.id.name_et)
    private EditText name_et;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ViewUtils.inject(this);
        mContext = this;
        initView();
    }

    private void initView() {
        name_et.setText(getIntent().getStringExtra("name"));
    }

    @OnClick({R.id.icon_left, R.id.right_tx})
    private void clickItem(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                // Closing without setResult gives the caller RESULT_CANCELED, so the name is left
                // unchanged.
                finish();
                break;
            case R.id.right_tx:
                save();
                break;
        }
    }

    private void save() {
        // Trimming turns "  Ann " into "Ann", and input made only of spaces becomes empty and is
        // rejected below.
        String name = name_et.getEditableText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(mContext, "名字不能为空！");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("newname", name);
        // The caller tells this result apart by code 321 and reads the name under the key
        // "newname".
        setResult(321, intent);
        finish();
    }
}
