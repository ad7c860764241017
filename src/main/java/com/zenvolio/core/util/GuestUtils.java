package com.zenvolio.core.util;

import android.content.Context;

import com.zenvolio.core.BaseApplication;

/** Sign-in is not rebuilt: a guest is a run with no user stored in the settings. */
public class GuestUtils {
    public static boolean isGuest() {
        return BaseApplication.getLoginUserId() == 0;
    }

    /** Returns true, after asking the user to sign in, when nobody is signed in. */
    public static boolean checkLogin(Context context) {
        if (isGuest()) {
            BaseUtils.showToast(context, "请先登录");
            return true;
        }
        return false;
    }
}
