/*
 * Response payload for the home feed: the paging fields come from PageResponseData, and the posts
 * sit in list, which stays null until it is set.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

/**
 * The first page of the home feed (/bbs/queryBssHome).
 */
public class QueryBssHomeResponseData extends PageResponseData {
    private List<BbsModel> list;

    public List<BbsModel> getList() {
        return list;
    }

    public void setList(List<BbsModel> list) {
        this.list = list;
    }
}
