/*
 * Extends PageResponseData with one list of VinCarModel entries, stored and returned by reference
 * with no null check or copy.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.VinCarModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

import java.util.List;

public class VinCarListResponseData extends PageResponseData {
    private List<VinCarModel> list;

    public List<VinCarModel> getList() {
        return list;
    }

    public void setList(List<VinCarModel> list) {
        this.list = list;
    }
}
