package com.dx.carmany.model;

/**
 * The count of unread comments and replies (/common/bbs/queryBbsCommentNum).
 */
public class CommentNumModel {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
