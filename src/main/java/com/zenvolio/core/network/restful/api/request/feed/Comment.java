package com.zenvolio.core.network.restful.api.request.feed;

/**
 * One comment as the server sends it. keyPoint names what was commented on ("&lt;type&gt;_&lt;id&gt;", e.g.
 * "feed_type_note_5" or "live_7"), ext is that item's title, replyname the name replied to (or empty),
 * subKeyPoint "1" marks a question.
 */
public class Comment {
    private String imgPath;
    private String replyname;
    private String comment;
    private String nickName;
    private long ctime;
    private String keyPoint;
    private String ext;
    private String subKeyPoint;

    public String getImgPath() {
        return imgPath;
    }

    public String getReplyname() {
        return replyname;
    }

    public String getComment() {
        return comment;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCtime() {
        return ctime;
    }

    public String getKeyPoint() {
        return keyPoint;
    }

    public String getExt() {
        return ext;
    }

    public String getSubKeyPoint() {
        return subKeyPoint;
    }
}
