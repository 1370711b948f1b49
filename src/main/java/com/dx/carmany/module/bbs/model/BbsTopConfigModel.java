/*
 * Holds one pin plan as the server lists it: a numeric id, a description and a logo URL.
 */
package com.dx.carmany.module.bbs.model;

/**
 * A pin plan (/bbs/queryTCarBbsStickConfig).
 */
public class BbsTopConfigModel {
    /**
     * An int, so it reads 0 when the payload lacks it; 0 is not guaranteed to be free as an id.
     */
    private int id;
    private String detail;
    private String logoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
