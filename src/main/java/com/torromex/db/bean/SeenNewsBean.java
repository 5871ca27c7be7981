/*
 * Plain holder for an opened news item's title and url, with a nullable Long id; the no-argument
 * constructor leaves all three null until the setters fill them.
 */
package com.torromex.db.bean;

/**
 * A news item the user has opened.
 */
public class SeenNewsBean {
    private Long id;
    private String title;
    private String url;

    public SeenNewsBean(Long id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public SeenNewsBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
