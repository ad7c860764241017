package com.zenvolio.core.bean;

/** One role of the signed-in user: the user's identity within one interest (iid). */
public class UserRole {
    private long id;
    private long interestId;
    private String nickname;
    private String imgPath;

    public long getId() {
        return id;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }
}
