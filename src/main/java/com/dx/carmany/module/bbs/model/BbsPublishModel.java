/*
 * Holds one post id through a plain getter and setter, and it is null until set.
 */
package com.dx.carmany.module.bbs.model;

public class BbsPublishModel {

    private String bbsId;

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }
}
