package com.dx.carmany.live.model;

/**
 * The number of viewers in a room.
 */
public class LiveViewerCountModel {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
