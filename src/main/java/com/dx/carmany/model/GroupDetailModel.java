package com.dx.carmany.model;

import java.util.List;

/**
 * A group chat with its members (/im/queryTCarImGroup).
 */
public class GroupDetailModel {
    private String id;
    private String groupName;
    private String content;
    private String headImg;
    private String ownerUserId;
    private List<GroupMemberModel> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public List<GroupMemberModel> getList() {
        return list;
    }

    public void setList(List<GroupMemberModel> list) {
        this.list = list;
    }
}
