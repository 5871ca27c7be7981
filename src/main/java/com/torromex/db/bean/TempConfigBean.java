/*
 * Plain holder for one string key and its string value, with a nullable Long id. Nothing here
 * keeps keys distinct or checks either string, so both may be null.
 */
package com.torromex.db.bean;

/**
 * A key/value flag kept on the device.
 */
public class TempConfigBean {
    private Long id;
    private String key;
    private String value;

    public TempConfigBean(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public TempConfigBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
