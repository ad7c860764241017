package com.zenvolio.app.util.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

/** Opens what a map bubble points at, by its dtype and did. */
public class MapProtocolHandler {
    /** A live (its did is the live id). */
    public static final int DTYPE_LIVE = 12;
    /** A video live (its did is the room number). */
    public static final int DTYPE_VIDEO_LIVE = 2;

    public static void handleEvent(Context context, Bubble bubble) {
        if (bubble == null) {
            return;
        }
        Intent intent = null;
        try {
            if (bubble.getDtype() == DTYPE_LIVE) {
                intent = LiveContentListActivity.newIntent(context, Long.parseLong(bubble.getDid()));
            } else if (bubble.getDtype() == DTYPE_VIDEO_LIVE && bubble.getDid() != null) {
                intent = new Intent(context, VideoPlayNewVersionActivity.class);
                intent.putExtra("room_number", bubble.getDid());
            }
        } catch (NumberFormatException e) {
            intent = null;
        }
        if (intent == null) {
            ToastUtils.showToast(context, "暂未支持其他类型跳转");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
