package com.zenvolio.core.feed.bean;

/**
 * A feed the user publishes. Until the server has it, it is a local feed with a temporary id (its
 * time) and is kept in the local store (FeedHandler); a failed send is flagged for resending.
 */
public class MyFeed {
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    private long feedId;
    /** The role that publishes it. */
    private long rid;
    /** 1 text, 2 images, 3 video. */
    private int feedType;
    /** JSON of FeedContentText, FeedContentImage or FeedContentVideo. */
    private String feedContent;
    /** JSON of core Location. */
    private String location;
    private long feedTime;
    private boolean localFeed;
    private boolean sendingFailure;
    // The parsed content, filled by the readers; not part of the JSON.
    private transient FeedContentText feedContentText;
    private transient FeedContentImage feedContentImage;
    private transient FeedContentVideo feedContentVideo;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(long feedTime) {
        this.feedTime = feedTime;
    }

    public boolean isLocalFeed() {
        return localFeed;
    }

    public void setLocalFeed(boolean localFeed) {
        this.localFeed = localFeed;
    }

    public boolean isSendingFailure() {
        return sendingFailure;
    }

    public void setSendingFailure(boolean sendingFailure) {
        this.sendingFailure = sendingFailure;
    }

    public void setFeedContentText(FeedContentText feedContentText) {
        this.feedContentText = feedContentText;
    }

    public void setFeedContentImage(FeedContentImage feedContentImage) {
        this.feedContentImage = feedContentImage;
    }

    public void setFeedContentVideo(FeedContentVideo feedContentVideo) {
        this.feedContentVideo = feedContentVideo;
    }
}
