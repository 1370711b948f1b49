package com.dx.carmany.module.bbs.bbscallback;

import com.dx.carmany.module.bbs.model.BbsCommentModel;

import java.util.List;

/**
 * Row actions raised by post item views; model arguments may be either post type.
 */
public interface BbsCallback
{
    /**
     * 点击动态图片
     *
     * @param position
     * @param imageList
     */
    void onClickImage(int position, List<String> imageList);

    /**
     * 点击头像
     */
    void onClickHeadImage(String userid);

    /**
     * 点击分享
     *
     * @param bbsId
     * @param isAuction
     */
    void onClickActionShare(String bbsId, boolean isAuction);

    /**
     * 点击评论
     */
    void onClickActionComment(Object bbs);

    /**
     * 点击评论、回复评论
     *
     * @param position 行
     * @param model    应该是BbsModel或者BbsAuctionModel
     * @param comment  评论
     */
    void onClickComment(int position, Object model, BbsCommentModel comment);
}
