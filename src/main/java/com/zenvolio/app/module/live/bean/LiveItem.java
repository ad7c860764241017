package com.zenvolio.app.module.live.bean;

/**
 * 直播动态. type 1 文字, 2 语音, 3 图片, 4 视频, 5 视频直播; content is a JSON object string
 * whose fields depend on the type. createTime is in ms.
 */
public class LiveItem {
    private long id;
    private int type;
    private String content;
    private long senderId;
    private String senderName;
    private String senderImg;
    private long createTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public long getCreateTime() {
        return createTime;
    }
}
