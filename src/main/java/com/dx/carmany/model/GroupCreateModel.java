package com.dx.carmany.model;

/**
 * The group made by /im/addTCarImGroup; its id is also the group's IM id.
 */
public class GroupCreateModel {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
