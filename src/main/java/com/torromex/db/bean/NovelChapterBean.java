package com.torromex.db.bean;

/**
 * Row of the old browser's novel-chapter table.
 */
public class NovelChapterBean {
    private Long id;

    public NovelChapterBean(Long id) {
        this.id = id;
    }

    public NovelChapterBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
