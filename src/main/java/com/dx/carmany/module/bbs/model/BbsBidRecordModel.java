/*
 * Holds one bid row as three strings: who bid, when, and at what price. Nothing here parses or
 * checks them.
 */
package com.dx.carmany.module.bbs.model;

/**
 * One bid of an auction.
 */
public class BbsBidRecordModel {
    private String userName;
    private String createTime;
    /**
     * Text, not a number, so ordering bids by price needs parsing first.
     */
    private String currentPrice;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }
}
