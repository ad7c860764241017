package com.zenvolio.core.feed.bean;

/** Content of a video feed (type 3): the text, the cover and the video (local files until uploaded), duration in seconds. */
public class FeedContentVideo {
    private String text;
    private String videoImage;
    private String video;
    private int duration;

    public FeedContentVideo() {
    }

    public FeedContentVideo(String text, String videoImage, String video, int duration) {
        this.text = text;
        this.videoImage = videoImage;
        this.video = video;
        this.duration = duration;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
