/*
 * Turns a server action into a screen to open: only aid 100 with a parameter map is handled, its
 * dtype picking the screen and did becoming the extra. The live screen is named by a class string
 * rather than a class reference. Any other case, including a live did that is not a number, shows
 * a not-supported toast instead.
 */
package com.zenvolio.core.util.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.bean.OperateMapAction;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import java.util.Map;

/**
 * Runs a server "action": aid 100 opens the item of p {"dtype", "did"} (12 a live, 2 a video live);
 * anything else is not supported yet.
 */
public class ProtocolHandleManager {
    private static final String LIVE_SCREEN = "com.zenvolio.app.module.live.activity.LiveContentListActivity";

    public static void handleEvent(Context context, OperateMapAction action) {
        Intent intent = null;
        if (action != null && action.getAid() == 100 && action.getP() != null) {
            Map<String, Object> p = action.getP();
            // A JSON number such as 7.0 becomes "7", so Long.parseLong below accepts it.
            String did = text(p.get("did"));
            // dtype may arrive as a number or as text; number() reads both and gives 0 for null or
            // unparseable values, which matches no branch.
            int dtype = (int) number(p.get("dtype"));
            try {
                if (dtype == 12 && did != null) {
                    intent = new Intent().setClassName(context, LIVE_SCREEN);
                    intent.putExtra("id", Long.parseLong(did));
                } else if (dtype == 2 && did != null) {
                    intent = new Intent(context, VideoPlayNewVersionActivity.class);
                    intent.putExtra("room_number", did);
                }
            } catch (NumberFormatException e) {
                intent = null;
            }
        }
        if (intent == null) {
            ToastUtils.showToast(context, "暂未支持其他类型跳转");
            return;
        }
        if (!(context instanceof Activity)) {
            // A context that is not an activity needs a new task to start a screen from.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A JSON value as text; whole numbers without ".0". */
    private static String text(Object value) {
        // Whole-valued numbers are printed through longValue, so 7.0 gives "7", while 7.5 stays
        // "7.5" through toString.
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? null : value.toString();
    }

    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
