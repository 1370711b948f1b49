package com.dx.carmany.model;

/**
 * A group chat of the login user (/im/listTCarImGroup); code is the group's IM id.
 */
public class GroupChatListModel {
    private String code;
    private String groupName;
    private String headImg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
