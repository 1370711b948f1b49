/*
 * Adds a list of SystemMessageListModel entries to PageResponseData; the reference is kept as
 * given, so callers share the same list object with this holder.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.SystemMessageListModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class SystemMessageListResponseData extends PageResponseData {
    private List<SystemMessageListModel> list;

    public List<SystemMessageListModel> getList() {
        return list;
    }

    public void setList(List<SystemMessageListModel> list) {
        this.list = list;
    }
}
