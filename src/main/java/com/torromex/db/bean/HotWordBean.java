package com.torromex.db.bean;

/**
 * Row of the old browser's hot-word table.
 */
public class HotWordBean {
    private Long id;

    public HotWordBean(Long id) {
        this.id = id;
    }

    public HotWordBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
