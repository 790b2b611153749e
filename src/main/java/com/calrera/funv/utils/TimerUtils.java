/*
 * Shows a 60-second countdown on a TextView, keeping it disabled until the timer finishes and then
 * enabling it again.
 */
package com.calrera.funv.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimerUtils extends CountDownTimer{
 private TextView tx;

    public TimerUtils(TextView view){
        super(60000,1000);
        tx=view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms shows 59.
        tx.setText(millisUntilFinished/1000+"秒后重发");
        tx.setEnabled(false);
    }

    @Override
    public void onFinish() {
        tx.setText("获取验证码");
        tx.setEnabled(true);
    }
}
