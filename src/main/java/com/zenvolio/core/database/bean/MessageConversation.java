package com.zenvolio.core.database.bean;

/**
 * One chat conversation of a role (rid): with whom (name), the last message and its time, the unread
 * count and the kind ({@link #TYPE_CHAT} or {@link #TYPE_SHOP}). Stored by MessageConversationHandler and
 * handed to the chat screen as JSON.
 */
public class MessageConversation {
    /** A chat between people. */
    public static final int TYPE_CHAT = 0;
    /** A conversation with a shop (business messages). */
    public static final int TYPE_SHOP = 1;

    private long id;
    private long rid;
    private String name;
    private String lastMessage;
    private long time;
    private int unread;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
