package com.zenvolio.core.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;

/** Local (in-app) broadcasts between screens. */
public class LocalBroadcastUtils {
    /** A local feed was sent (extras "is_success" boolean, "new_id" long). */
    public static final String ACTION_FEED_LIST_UPDATE_LOCAL_FEED = "LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED";
    /** A paid video's lock state changed (it was bought). */
    public static final String ACTION_VIDEO_LOCK_CHANGED = "LocalBroadcastUtils.ACTION_VIDEO_LOCK_CHANGED";

    public static void notifyVideoLockChanged() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext())
                .sendBroadcast(new Intent(ACTION_VIDEO_LOCK_CHANGED));
    }
}
