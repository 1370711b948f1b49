/*
 * Paged response body for a room's viewer list; LiveViewerDialog reads getList() and hands it
 * straight to its adapter.
 */
package com.dx.carmany.live.model.resp_data;

import com.dx.carmany.live.model.LiveViewerModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class LiveViewerListResponseData extends PageResponseData
{
    private List<LiveViewerModel> list;

    public List<LiveViewerModel> getList()
    {
        return list;
    }

    public void setList(List<LiveViewerModel> list)
    {
        this.list = list;
    }
}
