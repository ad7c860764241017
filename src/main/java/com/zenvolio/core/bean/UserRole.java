package com.zenvolio.core.bean;

/** One role of the signed-in user: the user's identity within one interest (iid). */
public class UserRole {
    private long id;
    private long interestId;
    private String nickname;
    private String imgPath;

    /** The role of a guest, or of a user with no role for the interest: no id, no name, no image. */
    public UserRole(long interestId) {
        this.interestId = interestId;
        this.nickname = "";
        this.imgPath = "";
    }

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
