/*
 * Shows short toasts. show must be called on the main thread; showSafe posts the same call to the
 * main looper so any thread can use it.
 */
package com.calrera.funv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Must be called on the main thread.
     */
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    public static void showSafe(final Context context, final String message) {
        // The toast runs on a later pass of the main loop, so showSafe returns before the toast
        // appears, even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(context, message);
            }
        });
    }
}
