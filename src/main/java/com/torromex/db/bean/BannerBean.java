package com.torromex.db.bean;

/**
 * The last banner response; data holds the banner list as JSON text.
 */
public class BannerBean {
    private String data;

    public BannerBean(String data) {
        this.data = data;
    }

    public BannerBean() {
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
