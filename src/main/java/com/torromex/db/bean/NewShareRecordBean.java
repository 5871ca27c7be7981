/*
 * Plain holder for one record that pairs a link with a user id and a day string. The full
 * constructor fills all four fields at once, while the no-argument constructor leaves every field
 * null for the setters to fill.
 */
package com.torromex.db.bean;

/**
 * A goods link the user browsed or shared on a day (time is yyyy-MM-dd).
 */
public class NewShareRecordBean {
    /**
     * Boxed Long, so the id can stay null until one is assigned.
     */
    private Long id;
    private String newUrl;
    private String time;
    private String userId;

    public NewShareRecordBean(Long id, String newUrl, String time, String userId) {
        this.id = id;
        this.newUrl = newUrl;
        this.time = time;
        this.userId = userId;
    }

    public NewShareRecordBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewUrl() {
        return this.newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
