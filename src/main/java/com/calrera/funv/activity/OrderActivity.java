/*
 * Shows the order list: sets the title bar's text and back action, then places an OrderFragment
 * into fragment_container.
 */
package com.calrera.funv.activity;

import android.os.Bundle;
import android.view.View;

import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.fragment.OrderFragment;
import com.calrera.funv.widget.MyTitleBar;

/**
 * My orders: hosts OrderFragment under a title bar.
 */
public class OrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        MyTitleBar title = findViewById(R.id.title_layout);
        title.setTitle("我的订单");
        title.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing OrderFragment itself, so adding
        // it only when there is no saved state keeps a second copy from stacking in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new OrderFragment()).commit();
        }
    }
}
