/*
 * A plain holder for one download, with an all-fields constructor, an empty constructor and one
 * getter and setter per field. Nothing here checks the values or keeps the two sizes consistent
 * with each other.
 */
package com.torromex.db.bean;

/**
 * One download record; state holds a DownloadFileBeanState ordinal.
 */
public class DownloadFileBean {
    /**
     * Boxed, so null until a value is set.
     */
    private Long id;
    private String url;
    private String thumbnail;
    private String downloadName;
    private String localPath;
    /**
     * Holds the enum's position, not its name, so reordering DownloadFileBeanState changes what
     * every stored state means.
     */
    private int state;
    /**
     * totalSize and currentSize are primitives and start at 0 with the empty constructor.
     */
    private long totalSize;
    private long currentSize;
    private long createDateTimeStamp;
    private String createTime;
    /**
     * An int, not a boolean, so it can hold any int value.
     */
    private int isSee;
    private String innerM3u8Url;

    /**
     * Twelve positional arguments with runs of the same type, such as url, thumbnail, downloadName
     * and localPath, or totalSize and currentSize. Swapping two of them still compiles, so keep
     * this order.
     */
    public DownloadFileBean(Long id, String url, String thumbnail, String downloadName, String localPath, int state, long totalSize, long currentSize, long createDateTimeStamp, String createTime, int isSee, String innerM3u8Url) {
        this.id = id;
        this.url = url;
        this.thumbnail = thumbnail;
        this.downloadName = downloadName;
        this.localPath = localPath;
        this.state = state;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.createDateTimeStamp = createDateTimeStamp;
        this.createTime = createTime;
        this.isSee = isSee;
        this.innerM3u8Url = innerM3u8Url;
    }

    /**
     * Leaves every reference field null and every number at 0 until the setters run.
     */
    public DownloadFileBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDownloadName() {
        return this.downloadName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return this.currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getCreateDateTimeStamp() {
        return this.createDateTimeStamp;
    }

    public void setCreateDateTimeStamp(long createDateTimeStamp) {
        this.createDateTimeStamp = createDateTimeStamp;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsSee() {
        return this.isSee;
    }

    public void setIsSee(int isSee) {
        this.isSee = isSee;
    }

    public String getInnerM3u8Url() {
        return this.innerM3u8Url;
    }

    public void setInnerM3u8Url(String innerM3u8Url) {
        this.innerM3u8Url = innerM3u8Url;
    }
}
