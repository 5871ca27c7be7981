/*
 * Plain holder for one search entry: the keyword typed, the url and icon of the page it opened,
 * and a timestamp. Values go in through the full constructor or the setters and come back
 * unchanged.
 */
package com.torromex.db.bean;

/**
 * A search keyword the user entered, with the page it led to.
 */
public class SearchBean {
    private Long id;
    private String keyword;
    private String url;
    private String icon;
    /**
     * Primitive long, so an entry built with the no-argument constructor reads 0 here rather than
     * null until setTimestamp is called.
     */
    private long timestamp;

    public SearchBean(Long id, String keyword, String url, String icon, long timestamp) {
        this.id = id;
        this.keyword = keyword;
        this.url = url;
        this.icon = icon;
        this.timestamp = timestamp;
    }

    public SearchBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
