/*
 * Holds one list of GroupChatListModel entries; nothing is copied or checked, so getList returns
 * null before setList.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.GroupChatListModel;

import java.util.List;

public class GroupChatListResponseData {
    private List<GroupChatListModel> list;

    public List<GroupChatListModel> getList() {
        return list;
    }

    public void setList(List<GroupChatListModel> list) {
        this.list = list;
    }
}
