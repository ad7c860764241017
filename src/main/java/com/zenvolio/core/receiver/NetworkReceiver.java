/*
 * Reports whether the active network is connected, asking the system ConnectivityManager through
 * the application context; a missing manager or no active network both give false.
 */
package com.zenvolio.core.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvolio.core.BaseApplication;

/** Whether the device has a network connection now. */
public class NetworkReceiver {

    public static boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
