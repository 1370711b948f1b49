/*
 * Data for one comment and, through commentSubset, its replies, giving a tree that is at most as
 * deep as the data makes it. A comment links to its post by bbsId and to another comment by
 * parentId. toUserId decides whether a comment addresses someone, and the reply list is created on
 * first read, so callers can append to it without a null check.
 */
package com.dx.carmany.module.bbs.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a post or an auction; a reply names the user it answers, a comment holds its replies.
 */
public class BbsCommentModel {
    private String id;
    private String bbsId;
    /**
     * Links a reply to the comment it belongs under; this class never reads it.
     */
    private String parentId;
    private String userId;
    private String userName;
    private String portrait;
    private String content;
    private String toUserId;
    private String toUserName;
    private String createTime;
    /**
     * Numeric twin of createTime; it stays 0 when the payload lacks it.
     */
    private long createTimeStamp;
    private List<BbsCommentModel> commentSubset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    /**
     * Both null and "" count as no target, so a reply without toUserId is shown as a plain
     * comment; toUserName is not consulted.
     */
    public boolean hasTargetUser() {
        return !TextUtils.isEmpty(toUserId);
    }

    /**
     * The replies; never null, so a new reply can be added to it.
     */
    public List<BbsCommentModel> getCommentSubset() {
        // A setter call with null puts the field back to null, and the next read replaces it with
        // a fresh empty list. A list passed to the setter is returned as it is, so adding to it
        // changes the caller's list.
        if (commentSubset == null) {
            commentSubset = new ArrayList<>();
        }
        return commentSubset;
    }

    public void setCommentSubset(List<BbsCommentModel> commentSubset) {
        this.commentSubset = commentSubset;
    }
}
