/*
 * Plain holder for a list of forum category models, with no logic beyond its getter and setter.
 */
package com.dx.carmany.model;

import com.dx.carmany.module.model.BbsCategoryModel;

import java.util.List;

public class BssHomeCategoty {

    private List<BbsCategoryModel> list;

    public List<BbsCategoryModel> getList() {
        return list;
    }

    public void setList(List<BbsCategoryModel> list) {
        this.list = list;
    }
}
