/*
 * A paged response body (paging fields come from PageResponseData) that carries one page of
 * auction models in list.
 */
package com.dx.carmany.module.bbs.model.resp_data;

import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class BbsAuctionResponseData extends PageResponseData {
    /**
     * Stays null if the response has no list, so readers must check before iterating.
     */
    private List<BbsAuctionModel> list;

    public List<BbsAuctionModel> getList() {
        return list;
    }

    public void setList(List<BbsAuctionModel> list) {
        this.list = list;
    }
}
