package com.dx.carmany.model;

/**
 * A user on the login user's blacklist (/im/queryTCarImBlackList).
 */
public class BlackListModel {
    private String friendUserId;
    private String friendUserName;
    private String friendUserImg;

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public String getFriendUserImg() {
        return friendUserImg;
    }

    public void setFriendUserImg(String friendUserImg) {
        this.friendUserImg = friendUserImg;
    }
}
