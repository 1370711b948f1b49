package com.dx.carmany.model;

import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

/**
 * One page of the login user's auctions (/common/auction/queryMyTCarAuction): those they bid on (type "1") or
 * released (type "2").
 */
public class MyAuctionResponse extends PageResponseData {
    private List<MyAuctionBean> list;

    public List<MyAuctionBean> getList() {
        return list;
    }

    public void setList(List<MyAuctionBean> list) {
        this.list = list;
    }

    public static class MyAuctionBean {
        private String id;
        private String userId;
        private String userName;
        private String portrait;
        private String title;
        /**
         * 我的最高出价，未出价为空
         */
        private String myPrice;
        /**
         * 0 已下架，1 未开始，2 竞拍中，3 竞拍结束
         */
        private int status;
        /**
         * status 的文字
         */
        private String auction;
        /**
         * 1 明拍，2 暗拍
         */
        private int autoStatus;
        /**
         * 1 中标，0 未中标，其他：未结束或未出价
         */
        private int winStatus;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMyPrice() {
            return myPrice;
        }

        public void setMyPrice(String myPrice) {
            this.myPrice = myPrice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAuction() {
            return auction;
        }

        public void setAuction(String auction) {
            this.auction = auction;
        }

        public int getAutoStatus() {
            return autoStatus;
        }

        public void setAutoStatus(int autoStatus) {
            this.autoStatus = autoStatus;
        }

        public int getWinStatus() {
            return winStatus;
        }

        public void setWinStatus(int winStatus) {
            this.winStatus = winStatus;
        }

        /**
         * As BbsAuctionModel words it; null (nothing shown) while the result is open.
         */
        public String getWinContent() {
            if (winStatus == 1) {
                return "恭喜中标";
            } else if (winStatus == 0) {
                return "您未中标";
            }
            return null;
        }
    }
}
