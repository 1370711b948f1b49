/*
 * Holds one list of BlackListModel entries; setList stores the given reference as is and getList
 * returns it.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.BlackListModel;

import java.util.List;

public class BlackListResponseData {
    private List<BlackListModel> list;

    public List<BlackListModel> getList() {
        return list;
    }

    public void setList(List<BlackListModel> list) {
        this.list = list;
    }
}
