/*
 * Holds one list of SplashAdModel entries, returned by getList exactly as setList stored it.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.SplashAdModel;

import java.util.List;

public class SplashAdResponseData {
    private List<SplashAdModel> list;

    public List<SplashAdModel> getList() {
        return list;
    }

    public void setList(List<SplashAdModel> list) {
        this.list = list;
    }
}
