/*
 * Shows the serial number held by FszyApplication as the user's authorization code, with the
 * activation time always set to permanent. The title bar's left button closes the screen.
 */
package com.calrera.funv.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrera.funv.FszyApplication;
import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyCodeActivity extends BaseActivity {

    @ViewInject(R.id.title_layout)
    private MyTitleBar title_layout;
    @ViewInject(R.id.code_tx)
    private TextView code_tx;
    @ViewInject(R.id.activite_time_tx)
    private TextView activite_time_tx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        title_layout.setTitle("我的授权码");
        title_layout.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set once at creation, so a serial changed while this screen is open is not shown.
        code_tx.setText(FszyApplication.getSerialNum());
        activite_time_tx.setText("永久");
    }
}
