package com.zenvolio.core.chat.service;

import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat client's registry of screens that listen for shop (business) system messages. A
 * removed listener is dropped at once, so no finished screen is kept.
 */
public class ChatService {
    private static final List<ShoppingSysMsgCallback> businessSystemMsgListeners = new CopyOnWriteArrayList<>();

    public static void setBusinessSystemMsgListener(ShoppingSysMsgCallback listener) {
        if (listener != null && !businessSystemMsgListeners.contains(listener)) {
            businessSystemMsgListeners.add(listener);
        }
    }

    public static void removeBusinessSystemMsgListener(ShoppingSysMsgCallback listener) {
        businessSystemMsgListeners.remove(listener);
    }
}
