package com.zenvolio.core.util.flyn;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Status bar tinting. */
public class Eyes {

    /** Dark status bar icons on a light bar; true when switched (API 23 and later), false otherwise. */
    public static boolean setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        return false;
    }
}
