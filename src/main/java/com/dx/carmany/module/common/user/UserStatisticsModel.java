/*
 * Holds three counts as strings, kept as received, so callers show them as text or parse them
 * themselves; a missing field stays null.
 */
package com.dx.carmany.module.common.user;

/**
 * A user's counts of friends, posts and likes received.
 */
public class UserStatisticsModel {
    private String friendNumber;
    private String worksNumber;
    private String likeNumber;

    public String getFriendNumber() {
        return friendNumber;
    }

    public void setFriendNumber(String friendNumber) {
        this.friendNumber = friendNumber;
    }

    public String getWorksNumber() {
        return worksNumber;
    }

    public void setWorksNumber(String worksNumber) {
        this.worksNumber = worksNumber;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }
}
