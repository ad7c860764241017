package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

/**
 * 直播详情. type 1 单人直播, 2 多主播 (anchors), 3 任何人可发布. anchors is a JSON array of
 * {rid, img, name}; recomnds a JSON array of recommended business items.
 */
public class LiveInfo implements Serializable {
    private long id;
    private long rid;
    private int type;
    private String title;
    private String poster;
    private String anchors;
    private String recomnds;
    private int comments;
    private boolean collect;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getAnchors() {
        return anchors;
    }

    public String getRecomnds() {
        return recomnds;
    }

    public void setRecomnds(String recomnds) {
        this.recomnds = recomnds;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public boolean isCollect() {
        return collect;
    }
}
