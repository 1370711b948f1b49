/*
 * Plain data holder for an emoji entry with a name, a key and a drawable resource id; resId stays
 * 0 until it is set.
 */
package com.dx.carmany.module.chat.model;

/**
 * An emoji: its name, the key written in the text ("[name]") and its image.
 */
public class ChatExpressionModel {
    private String name;
    private String key;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
