package com.zenvolio.app.util.protocol;

import android.content.Context;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.core.bean.OperateMapAction;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.HashMap;
import java.util.Map;

/** Opens what a map bubble points at, by its dtype and did, as the open action (aid 100) does. */
public class MapProtocolHandler {
    /** A live (its did is the live id). */
    public static final int DTYPE_LIVE = 12;
    /** A video live (its did is the room number). */
    public static final int DTYPE_VIDEO_LIVE = 2;

    public static void handleEvent(Context context, Bubble bubble) {
        if (bubble == null) {
            return;
        }
        Map<String, Object> p = new HashMap<>();
        p.put("dtype", bubble.getDtype());
        p.put("did", bubble.getDid());
        OperateMapAction action = new OperateMapAction();
        action.setAid(100);
        action.setP(p);
        ProtocolHandleManager.handleEvent(context, action);
    }
}
