/*
 * Plain holder for two id strings, auctionId and bbsId, and a ShareBean, each stored and returned
 * by its accessors unchanged; nothing checks which id is set or fills in defaults.
 */
package com.dx.carmany.module.common.model;

public class ShareModel
{

    private String auctionId;
    /**
     * 论坛帖子ID
     */
    private String bbsId;

    private ShareBean share;

    public String getBbsId()
    {
        return bbsId;
    }

    public void setBbsId(String bbsId)
    {
        this.bbsId = bbsId;
    }

    public String getAuctionId()
    {
        return auctionId;
    }

    public void setAuctionId(String auctionId)
    {
        this.auctionId = auctionId;
    }

    public ShareBean getShare()
    {
        return share;
    }

    public void setShare(ShareBean share)
    {
        this.share = share;
    }

}
