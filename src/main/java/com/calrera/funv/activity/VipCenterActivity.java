/*
 * Shows a fixed member-center screen whose open button only shows a toast, while both the back
 * text and the title bar's left icon close the screen.
 */
package com.calrera.funv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrera.funv.R;
import com.calrera.funv.utils.ToastUtil;

public class VipCenterActivity extends Activity implements View.OnClickListener {
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        mTitle = findViewById(R.id.titleBar_title);
        mTitle.setText("会员中心");
        findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_open_vip).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.titleBar_leftIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_vip:
                // No payment is started here; only the toast appears.
                ToastUtil.show(this, "小程序支付");
                break;
            // Falls through to tv_back, so both views share the single finish() exit.
            case R.id.titleBar_leftIv:
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
