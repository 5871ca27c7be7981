package com.torromex.db.bean;

/**
 * Row of the old browser's novel-bookmark table.
 */
public class NovelBookMarkBean {
    private Long id;

    public NovelBookMarkBean(Long id) {
        this.id = id;
    }

    public NovelBookMarkBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
