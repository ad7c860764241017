package com.zenvolio.core.feed.bean;

/** Content of a text feed (type 1). */
public class FeedContentText {
    private String text;
}
