/*
 * Tells whether the active network is a connected Wi-Fi link, via the system ConnectivityManager;
 * no manager, no active network or any other network type gives false.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvolio.core.BaseApplication;

/** The type of the current network connection. */
public class Connectivity {

    public static boolean isConnectedWifi() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
