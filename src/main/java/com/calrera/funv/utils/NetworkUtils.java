/*
 * A lazily created single instance that asks the system ConnectivityManager whether a network is
 * up.
 */
package com.calrera.funv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calrera.funv.FszyApplication;

public class NetworkUtils {
    private static NetworkUtils instance;

    public static NetworkUtils instance() {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) FszyApplication.newInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or when it is not yet connected.
        return info != null && info.isConnected();
    }
}
