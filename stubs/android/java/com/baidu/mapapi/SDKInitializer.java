// Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served; see README).
package com.baidu.mapapi;

import android.content.Context;

/** Holds the application context the stand-ins read their files with (the map view and the location client set it). */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
