/*
 * A response body holding the list of top-config models. It has no paging fields, unlike the
 * auction response.
 */
package com.dx.carmany.module.bbs.model.resp_data;

import com.dx.carmany.module.bbs.model.BbsTopConfigModel;

import java.util.List;

public class BbsTopConfigResponseData {
    /**
     * Null when the payload omits the list.
     */
    private List<BbsTopConfigModel> list;

    public List<BbsTopConfigModel> getList() {
        return list;
    }

    public void setList(List<BbsTopConfigModel> list) {
        this.list = list;
    }
}
