/*
 * Adds a list of CommentReplyModel entries to PageResponseData; the list reference is stored and
 * returned as given, with no copy.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.CommentReplyModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class CommentReplyResponseData extends PageResponseData {
    private List<CommentReplyModel> list;

    public List<CommentReplyModel> getList() {
        return list;
    }

    public void setList(List<CommentReplyModel> list) {
        this.list = list;
    }
}
