package com.zenvolio.core.city.utils;

import android.content.Context;

import com.zenvolio.core.util.BaseUtils;

public class ToastUtils {
    /** A short toast, from any thread. */
    public static void showToast(Context context, String text) {
        BaseUtils.showToast(context, text);
    }
}
