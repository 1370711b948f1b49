/*
 * Extends PageResponseData with a list of FriendApplyModel entries; setList keeps the caller's
 * list itself, so later changes to it show through getList.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.FriendApplyModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class FriendApplyResponseData extends PageResponseData {
    private List<FriendApplyModel> list;

    public List<FriendApplyModel> getList() {
        return list;
    }

    public void setList(List<FriendApplyModel> list) {
        this.list = list;
    }
}
