/*
 * Data for one forum post: the author, the category, the content with its media, the counters, the
 * pin state and the comments. The media of both post kinds share imgs, and getImages turns it into
 * a list on every call. Pin fields are ints whose values are given in their own comments. Counts
 * are kept as strings, and commentList may be null, because unlike BbsCommentModel nothing creates
 * it lazily.
 */
package com.dx.carmany.module.bbs.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A post: type 1 text and images, type 2 a video. imgs holds the image URLs joined by "::", or the video URL
 * for type 2 (with its cover in coverImg).
 */
public class BbsModel {
    private String id;
    private String userId;
    private String userName;
    private String portrait;
    private String mobile;
    private String categoryId;
    private String categoryName;
    /**
     * Selects how imgs is read, so a new post kind has to agree with getImages' callers on what
     * imgs holds.
     */
    private int type;
    private String content;
    /**
     * One string rather than a list; getImages splits it, and writing back means joining with the
     * same separator.
     */
    private String imgs;
    private String coverImg;
    private String createTime;
    /**
     * Stays 0 when absent; createTime is the display form.
     */
    private long createTimeStamp;
    /**
     * Text, so incrementing after a like means parsing, adding and storing the result again.
     */
    private String likeNum;
    private String commentNum;
    /**
     * The getter is isLike() and the setter setLike(), so any code that maps properties by name
     * sees the property as "like".
     */
    private boolean isLike;
    /**
     * 0 未置顶，1 置顶中
     */
    private int isTop;
    /**
     * 1 首页置顶，2 版块置顶
     */
    private int isTopType;
    private String topEndTime;
    /**
     * Expiry of the pin; it only means something while isTop is set.
     */
    private long topEndTimeStamp;
    /**
     * Null until set; callers must check before iterating or adding.
     */
    private List<BbsCommentModel> commentList;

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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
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

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsTopType() {
        return isTopType;
    }

    public void setIsTopType(int isTopType) {
        this.isTopType = isTopType;
    }

    public String getTopEndTime() {
        return topEndTime;
    }

    public void setTopEndTime(String topEndTime) {
        this.topEndTime = topEndTime;
    }

    public long getTopEndTimeStamp() {
        return topEndTimeStamp;
    }

    public void setTopEndTimeStamp(long topEndTimeStamp) {
        this.topEndTimeStamp = topEndTimeStamp;
    }

    public List<BbsCommentModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<BbsCommentModel> commentList) {
        this.commentList = commentList;
    }

    /**
     * The image URLs of imgs, empty when there are none.
     */
    public List<String> getImages() {
        // Null and "" both give an empty list instead of a one-element list holding "".
        if (TextUtils.isEmpty(imgs)) {
            return new ArrayList<>();
        }
        // Example: "a.jpg::b.jpg" gives [a.jpg, b.jpg], "a.jpg::" gives [a.jpg] because split
        // drops trailing empty parts, and "::a.jpg" gives ["", a.jpg]. For a type 2 post this is a
        // single-element list holding the video URL. The copy into an ArrayList makes the result
        // resizable, unlike the fixed-size Arrays.asList view, and because it is new on each call,
        // editing it never changes imgs.
        return new ArrayList<>(Arrays.asList(imgs.split("::")));
    }
}
