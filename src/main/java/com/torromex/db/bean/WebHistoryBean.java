package com.torromex.db.bean;

/**
 * Row of the old browser's web-history table.
 */
public class WebHistoryBean {
    private Long id;

    public WebHistoryBean(Long id) {
        this.id = id;
    }

    public WebHistoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
