/*
 * Adds a list of ViolationCarModel entries to PageResponseData; setList keeps the passed
 * reference, and getList yields null until it is called.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.ViolationCarModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class ViolationCarListResponseData extends PageResponseData {
    private List<ViolationCarModel> list;

    public List<ViolationCarModel> getList() {
        return list;
    }

    public void setList(List<ViolationCarModel> list) {
        this.list = list;
    }
}
