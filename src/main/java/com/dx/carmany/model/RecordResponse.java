package com.dx.carmany.model;

import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

/**
 * One page of the login user's transactions (/common/bbs/QueryTcarDeallog).
 */
public class RecordResponse extends PageResponseData {
    private List<TransactionRecordBean> list;

    public List<TransactionRecordBean> getList() {
        return list;
    }

    public void setList(List<TransactionRecordBean> list) {
        this.list = list;
    }

    public static class TransactionRecordBean {
        /**
         * 交易内容
         */
        private String context;
        private String createTime;
        private String amount;
        private String logo;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
