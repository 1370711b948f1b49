package com.dx.carmany.model;

import com.sunfusheng.marqueeview.IMarqueeItem;

/**
 * A system message or an announcement; an announcement shows its title in the marquee.
 */
public class SystemMessageListModel implements IMarqueeItem {
    private String title;
    private String content;
    private String createTime;
    private String logo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public CharSequence marqueeMessage() {
        return title;
    }
}
