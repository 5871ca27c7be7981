/*
 * Stores one novel entry: identifiers, name, links, logo, ordering number and the reading position
 * given as chapter URL and page index. The full constructor copies all ten values in order; the
 * no-arg constructor leaves every field at its default.
 */
package com.torromex.db.bean;

public class NovelBean {
    /**
     * Parameters map one-to-one onto the fields in declaration order, so swapping adjacent ints
     * (allowdel and sortNumber, or currentPageIndex and state) compiles silently but stores wrong
     * values.
     */
    public NovelBean(Long localId, Long id, String name, String url, String logo, int allowdel, int sortNumber, String currentReadChapterUrl, int currentPageIndex, int state) {
        this.localId = localId;
        this.id = id;
        this.name = name;
        this.url = url;
        this.logo = logo;
        this.allowdel = allowdel;
        this.sortNumber = sortNumber;
        this.currentReadChapterUrl = currentReadChapterUrl;
        this.currentPageIndex = currentPageIndex;
        this.state = state;
    }

    /**
     * Leaves localId and id null, Strings null and ints 0; values then come only from the setters.
     */
    public NovelBean() {

    }

    /**
     * localId and id are boxed Long, so either may be null where an int field cannot be; unboxing
     * a null one throws NullPointerException.
     */
    private Long localId;
    private Long id;
    private String name;
    private String url;
    private String logo;
    private int allowdel;//是否允许删除
    private int sortNumber;
    private String currentReadChapterUrl;
    private int currentPageIndex;
    private int state;//阅读状态

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getAllowdel() {
        return allowdel;
    }

    public void setAllowdel(int allowdel) {
        this.allowdel = allowdel;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getCurrentReadChapterUrl() {
        return currentReadChapterUrl;
    }

    public void setCurrentReadChapterUrl(String currentReadChapterUrl) {
        this.currentReadChapterUrl = currentReadChapterUrl;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
