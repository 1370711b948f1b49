/*
 * Paged response body for the live list; it adds the list of live entries to the paging fields
 * inherited from PageResponseData.
 */
package com.dx.carmany.live.model.resp_data;

import com.dx.carmany.live.model.LiveListModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class LiveListResponseData extends PageResponseData
{
    private List<LiveListModel> list;

    public List<LiveListModel> getList()
    {
        return list;
    }

    public void setList(List<LiveListModel> list)
    {
        this.list = list;
    }
}
