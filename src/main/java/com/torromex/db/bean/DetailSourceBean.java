/*
 * Holds one item-detail record: a link, a title, a boxed source code and a boxed add time. They
 * are set through the four-argument constructor or the setters.
 */
package com.torromex.db.bean;

public class DetailSourceBean {
    private String itemLink;
    private String itemTitle;
    /**
     * itemSource and addTime are boxed, so after the empty constructor they are null, and unboxing
     * them throws NullPointerException.
     */
    private Integer itemSource;
    private Long addTime;

    public DetailSourceBean(String itemLink, String itemTitle, Integer itemSource, Long addTime) {
        this.itemLink = itemLink;
        this.itemTitle = itemTitle;
        this.itemSource = itemSource;
        this.addTime = addTime;
    }

    public DetailSourceBean() {
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public Integer getItemSource() {
        return itemSource;
    }

    public void setItemSource(Integer itemSource) {
        this.itemSource = itemSource;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }
}
