package com.zenvolio.core.util.handler;

/**
 * Marks a screen that wants the shop (business) system messages while it is open; it registers
 * with ChatService.setBusinessSystemMsgListener. It declares no method: a screen reacts through
 * the local broadcast "action_clear_business_conversation_unread_msg".
 */
public interface ShoppingSysMsgCallback {
}
