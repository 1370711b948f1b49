package com.dx.carmany.model;

/**
 * A friend request sent to the login user (/im/applyTCarImFriend).
 */
public class FriendApplyModel {
    private String id;
    private String userId;
    private String userName;
    private String userImg;
    /**
     * 0 待处理，1 已同意，3 已拒绝
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
