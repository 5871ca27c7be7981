/*
 * Holds one shelf entry's user, service, ordering and display fields, with plain getters and
 * setters over them. The no-argument constructor keeps the field defaults, while the full
 * constructor assigns every field from its arguments and overwrites those defaults even with null.
 * isServerFeature is the only method with logic: it combines the channel flag with the service
 * name to single out fixed feature entries.
 */
package com.torromex.db.bean;

/**
 * 书架服务表
 */
public class HomeBookmarkBean {

    /**
     * Nullable Long key, kept separate from serverId and bookId.
     */
    private Long id;
    /**
     * 用户id
     */
    private String userWebID;
    /**
     * 是否可删除
     */
    private int editState;
    /**
     * 加入时间
     */
    private String addTime;
    /**
     * Plain int with no meaning fixed in this class; it defaults to 0.
     */
    private int from;
    /**
     * 是否可见
     */
    private boolean seeAgo;
    /**
     * 排序号
     */
    private int sortingNum;
    /**
     * 服务id
     */
    private String serverId;
    /**
     * 服务图片
     */
    private String serverImage;
    /**
     * 服务名称
     */
    private String serverName;
    /**
     * 服务地址
     */
    private String serverUrl;
    /**
     * Starts as the empty string, but the full constructor and setCfTag can store null in it.
     */
    private String cfTag = "";
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * Starts as the empty string, but the full constructor and setAction can store null in it.
     */
    private String action = "";
    /**
     * 是否为功能固定书签
     */
    private String ChannelFlag2;
    /**
     * 书签或小说的颜色值
     */
    private Integer color = 0;
    /**
     * 小说或书签是不是热点书籍
     */
    private Integer isHot;

    /**
     * 内容ID
     */
    private String bookId;

    /**
     * 类型
     */
    private String type;

    /**
     * Nullable, with no default, and used in this class only by its getter, setter and the full
     * constructor.
     */
    private String aliasName2;

    /**
     * Leaves cfTag and action as "", color as 0, and every other field at its Java default of
     * null, 0 or false.
     */
    public HomeBookmarkBean() {
    }

    /**
     * Assigns all twenty fields in declaration order; passing null for cfTag, action or color
     * replaces their defaults with null.
     */
    public HomeBookmarkBean(Long id, String userWebID, int editState, String addTime, int from, boolean seeAgo, int sortingNum, String serverId, String serverImage, String serverName, String serverUrl, String cfTag, String updateTime, String action, String ChannelFlag2, Integer color, Integer isHot, String bookId, String type, String aliasName2) {
        this.id = id;
        this.userWebID = userWebID;
        this.editState = editState;
        this.addTime = addTime;
        this.from = from;
        this.seeAgo = seeAgo;
        this.sortingNum = sortingNum;
        this.serverId = serverId;
        this.serverImage = serverImage;
        this.serverName = serverName;
        this.serverUrl = serverUrl;
        this.cfTag = cfTag;
        this.updateTime = updateTime;
        this.action = action;
        this.ChannelFlag2 = ChannelFlag2;
        this.color = color;
        this.isHot = isHot;
        this.bookId = bookId;
        this.type = type;
        this.aliasName2 = aliasName2;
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

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * The boolean seeAgo is read through a get-prefixed getter rather than an is-prefixed one.
     */
    public boolean getSeeAgo() {
        return seeAgo;
    }

    public void setSeeAgo(boolean seeAgo) {
        this.seeAgo = seeAgo;
    }

    public int getSortingNum() {
        return sortingNum;
    }

    public void setSortingNum(int sortingNum) {
        this.sortingNum = sortingNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerImage() {
        return serverImage;
    }

    public void setServerImage(String serverImage) {
        this.serverImage = serverImage;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getCfTag() {
        return cfTag;
    }

    public void setCfTag(String cfTag) {
        this.cfTag = cfTag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getChannelFlag2() {
        return ChannelFlag2;
    }

    public void setChannelFlag2(String channelFlag2) {
        ChannelFlag2 = channelFlag2;
    }

    /**
     * May return null once null is set, even though the field starts at 0.
     */
    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    /**
     * Returns null until set, since isHot has no default.
     */
    public Integer getIsHot() {
        return isHot;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    /**
     * True only when ChannelFlag2 is exactly "1" and serverName matches none of three fixed names;
     * for example flag "1" with another name gives true, while a null flag or "01" gives false,
     * and a null serverName passes the name checks.
     */
    public boolean isServerFeature() {
        return "1".equals(ChannelFlag2) && !"\u4e66\u7b7e".equals(serverName) && !"\u5c0f\u8bf4".equals(serverName) && !"\u6587\u4ef6\u7ba1\u7406".equals(serverName);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAliasName2() {
        return aliasName2;
    }

    public void setAliasName2(String aliasName2) {
        this.aliasName2 = aliasName2;
    }
}
