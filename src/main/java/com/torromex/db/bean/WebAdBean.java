/*
 * Holds one record made of a Long key and seven String fields, built through the eight-argument
 * constructor or through the empty one plus setters, with getters returning each value as stored.
 */
package com.torromex.db.bean;

public class WebAdBean {
    private Long id;
    private String domain;
    private String tn;
    private String tid;
    private String cn;
    private String src;
    private String cotent;
    private String href;

    /**
     * The seven String parameters sit side by side, so callers must pass them in exactly this
     * order: domain, tn, tid, cn, src, cotent, href; a swap compiles without any error.
     */
    public WebAdBean(Long id, String domain, String tn, String tid, String cn,
            String src, String cotent, String href) {
        this.id = id;
        this.domain = domain;
        this.tn = tn;
        this.tid = tid;
        this.cn = cn;
        this.src = src;
        this.cotent = cotent;
        this.href = href;
    }

    /**
     * Leaves all eight fields null until the setters are called.
     */
    public WebAdBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTn() {
        return this.tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getTid() {
        return this.tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCotent() {
        return this.cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }

    public String getHref() {
        return this.href;
    }

    public void setHref(String href) {
        this.href = href;
    }

   
}
