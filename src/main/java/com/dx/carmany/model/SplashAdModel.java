package com.dx.carmany.model;

/**
 * A splash ad (/bbs/queryTCarSplash): name, the page it opens and its image.
 */
public class SplashAdModel {
    private String name;
    private String url;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
