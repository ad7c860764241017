package com.zenvolio.app.database.handler;

import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageConversationHandler;

import java.util.List;

/** The role's shop (business) conversations: the stored conversations of type MessageConversation.TYPE_SHOP. */
public class ShoppingMsgConversationHandler {

    public static List<MessageConversation> getConversations(long rid) {
        return MessageConversationHandler.listByRid(rid, MessageConversation.TYPE_SHOP);
    }

    /** True when one of the role's shop conversations has unread messages. */
    public static boolean isHasUnReadMessage(long rid) {
        for (MessageConversation c : getConversations(rid)) {
            if (c.getUnread() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Marks all of the role's shop conversations read. */
    public static void clearUnread(long rid) {
        for (MessageConversation c : getConversations(rid)) {
            if (c.getUnread() > 0) {
                c.setUnread(0);
                MessageConversationHandler.save(c);
            }
        }
    }
}
