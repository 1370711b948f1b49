/*
 * Response payload for a page of posts, with the paging fields inherited from PageResponseData and
 * list left null until set.
 */
package com.dx.carmany.module.bbs.model.resp_data;

import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

/**
 * One page of posts.
 */
public class MyBbsResponseData extends PageResponseData {
    private List<BbsModel> list;

    public List<BbsModel> getList() {
        return list;
    }

    public void setList(List<BbsModel> list) {
        this.list = list;
    }
}
