/*
 * Holds one list of ContactsListModel entries, stored and returned by reference; the list stays
 * null until setList runs.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.ContactsListModel;

import java.util.List;

public class ContactsListResponseData {
    private List<ContactsListModel> list;

    public List<ContactsListModel> getList() {
        return list;
    }

    public void setList(List<ContactsListModel> list) {
        this.list = list;
    }
}
