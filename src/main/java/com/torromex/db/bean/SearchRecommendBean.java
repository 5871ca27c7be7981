package com.torromex.db.bean;

/**
 * Row of the old browser's search-recommend table.
 */
public class SearchRecommendBean {
    private Long id;

    public SearchRecommendBean(Long id) {
        this.id = id;
    }

    public SearchRecommendBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
