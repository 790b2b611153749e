// Stand-in for the TrimVideo library (com.gowtham.library), which no registry serves: written from this app's callers.
package com.gowtham.library.utils;

import android.util.Log;

public class LogMessage {
    public static void v(String msg) {
        Log.v("TrimVideo", msg);
    }
}
