/*
 * Keeps one broadcast record with a numeric Id and a separate String broadId, plus content, extra
 * text and a looked flag, all as mutable boxed or String fields.
 */
package com.torromex.db.bean;

public class BottomBroadcastBean {
    private Long Id;
    private String broadId;
    private String content;
    private String extra;
    /**
     * looked is a boxed Boolean that is null after the no-arg constructor, so unboxing getLooked()
     * into a boolean throws NullPointerException until it is set.
     */
    private Boolean looked;

    public BottomBroadcastBean(Long Id, String broadId, String content,
                               String extra, Boolean looked) {
        this.Id = Id;
        this.broadId = broadId;
        this.content = content;
        this.extra = extra;
        this.looked = looked;
    }

    public BottomBroadcastBean() {
    }

    public String getBroadId() {
        return broadId;
    }

    /**
     * Sets broadId, not the numeric Id that setId changes.
     */
    public void setBroadId(String id) {
        this.broadId = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Boolean getLooked() {
        return this.looked;
    }

    public void setLooked(Boolean looked) {
        this.looked = looked;
    }

    public Long getId() {
        return this.Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }
}
