package com.dx.carmany.model;

/**
 * A friend of the login user (/im/queryTCarImFriend); name is the remark when one is set, else the user name.
 */
public class ContactsListModel {
    private String friendUserId;
    private String friendUserName;
    private String remark;
    private String name;
    private String friendUserPhone;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriendUserPhone() {
        return friendUserPhone;
    }

    public void setFriendUserPhone(String friendUserPhone) {
        this.friendUserPhone = friendUserPhone;
    }

    public String getFriendUserImg() {
        return friendUserImg;
    }

    public void setFriendUserImg(String friendUserImg) {
        this.friendUserImg = friendUserImg;
    }
}
