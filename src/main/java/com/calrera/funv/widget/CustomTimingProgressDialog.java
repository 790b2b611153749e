/*
 * Counts down from a given number of seconds. The constructor builds a centred, white-on-black
 * text view showing the full count and a one-second CountDownTimer. onStart starts the timer, each
 * tick rewrites the text, and at the end the dialog dismisses itself and then calls the listener
 * if one is set.
 */
package com.calrera.funv.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.calrera.funv.R;

/**
 * Shows the seconds left while it counts down, then dismisses itself and tells its listener.
 */
public class CustomTimingProgressDialog extends Dialog {
    private final TextView mTimeText;
    private final CountDownTimer mTimer;
    private OnDialogListener mListener;

    public interface OnDialogListener {
        void dismiss();
    }

    public CustomTimingProgressDialog(Context context, int seconds) {
        super(context, R.style.loading_dialog);
        mTimeText = new TextView(context);
        mTimeText.setGravity(Gravity.CENTER);
        mTimeText.setTextColor(Color.WHITE);
        mTimeText.setTextSize(24);
        mTimeText.setBackgroundResource(R.color.black);
        mTimeText.setText(seconds + "s");
        setContentView(mTimeText);
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the display shows whole seconds: with 2400 ms left it shows (2400 +
                // 999) / 1000 = 3s, not 2s.
                mTimeText.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                CustomTimingProgressDialog.this.dismiss();
                if (mListener != null) {
                    mListener.dismiss();
                }
            }
        };
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The count begins when the dialog starts, not when it is built.
        mTimer.start();
    }
}
