package com.zenvolio.core.feed.bean;

/** Content of an image feed (type 2): the text and the image paths (local files until uploaded, then URLs). */
public class FeedContentImage {
    private String text;
    private String[] images;

    public FeedContentImage() {
    }

    public FeedContentImage(String text, String[] images) {
        this.text = text;
        this.images = images;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
