/*
 * One label and value pair for a list of vehicle facts, built complete through its constructor.
 */
package com.dx.carmany.module.bbs.model;

/**
 * One row of a vehicle's facts: a name and its value.
 */
public class ItemBaseInfo {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The only constructor requires both values, so every row starts filled; the setters can still
     * change them later.
     */
    public ItemBaseInfo(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
