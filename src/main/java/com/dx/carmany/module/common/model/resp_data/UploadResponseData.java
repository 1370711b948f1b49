/*
 * Wraps the list of URLs an upload returns; callers take entries by index and must check for a
 * null or empty list.
 */
package com.dx.carmany.module.common.model.resp_data;

import java.util.List;

/**
 * The URLs of uploaded files, in the order they were posted.
 */
public class UploadResponseData {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
