package com.torromex.db.bean;

/**
 * Row of the old browser's web-novel table.
 */
public class WebNovelBean {
    private Long id;

    public WebNovelBean(Long id) {
        this.id = id;
    }

    public WebNovelBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
