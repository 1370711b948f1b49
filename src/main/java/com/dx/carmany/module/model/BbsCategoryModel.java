/*
 * Holds one category's id, name and logo; implementing Serializable lets it ride in an Intent
 * extra, and TCVideoRecordActivity reads it back with getSerializableExtra.
 */
package com.dx.carmany.module.model;

import java.io.Serializable;

/**
 * A post category (/bbs/queryHomeCategory). Serializable: it travels in an Intent.
 */
public class BbsCategoryModel implements Serializable {
    private String id;
    private String name;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
