package com.torromex.db.bean;

/**
 * Row of the old browser's local-novel table.
 */
public class LocalNovelBean {
    private Long id;

    public LocalNovelBean(Long id) {
        this.id = id;
    }

    public LocalNovelBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
