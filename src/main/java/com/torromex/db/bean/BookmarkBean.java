/*
 * Holds one bookmark record as mutable fields. It is built either empty, keeping the field
 * defaults for action, folder id and color, or fully through the ten-argument constructor.
 */
package com.torromex.db.bean;

public class BookmarkBean {
    /**
     * id is a boxed Long, so it stays null until a constructor argument or setId supplies it.
     */
    private Long id;
    private String userWebID;
    private String title;
    private String url;
    private String saveDate;
    private String faviconUrl;
    private String classDate;
    //实体新增键值action默认为空、添加收藏夹（文件夹）
    private String action = "";
    //文件夹id
    private String folderID = "";
    //文件夹颜色索引
    private Integer color = 0;

    /**
     * Only this constructor keeps the defaults: empty action, empty folder id and color 0. id and
     * the other Strings stay null.
     */
    public BookmarkBean() {

    }

    /**
     * Every field is overwritten from the arguments, including null for action, folderID or color.
     * The field defaults do not apply here, so getColor can return null.
     */
    public BookmarkBean(Long id, String userWebID, String title, String url, String saveDate, String faviconUrl, String classDate, String action, String folderID, Integer color) {
        this.id = id;
        this.userWebID = userWebID;
        this.title = title;
        this.url = url;
        this.saveDate = saveDate;
        this.faviconUrl = faviconUrl;
        this.classDate = classDate;
        this.action = action;
        this.folderID = folderID;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserWebID() {
        return userWebID;
    }

    public void setUserWebID(String userWebID) {
        this.userWebID = userWebID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public String getClassDate() {
        return classDate;
    }

    public void setClassDate(String classDate) {
        this.classDate = classDate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFolderID() {
        return folderID;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }
}
