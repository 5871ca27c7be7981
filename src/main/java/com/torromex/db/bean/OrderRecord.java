/*
 * Carries one order record as a Serializable set of fields: item details, payment and commission
 * amounts as Strings, status codes, flags and display texts. The 26-argument constructor fills
 * every field at once, the empty one leaves all of them null, and the remaining methods each read
 * or write a single field. Two flags, IsHideOrder and IsHelpAble, each have two getter and setter
 * pairs that reach the same field.
 */
package com.torromex.db.bean;

import java.io.Serializable;

public class OrderRecord implements Serializable {

    /**
     * Fixed so Java serialization checks the same version number on write and read; changing it
     * makes previously serialized records fail to deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    private String Id;//主表id
    private String PayTime;//付款时间
    private String ItemTitle;//商品名称
    /**
     * Still assigned by the full constructor and reachable through getItemLink and setItemLink;
     * the annotation only makes the compiler warn at uses.
     */
    @Deprecated
    private String ItemLink;//商品链接
    private String ItemImg;//商品主图
    /**
     * This amount, UserCommission and LeftHelpFee are Strings, so any sum or comparison must parse
     * them first and handle null or non-numeric text.
     */
    private String AlipayTotalPrice;//付款金额
    private String UserCommission;//收入或溢出
    /**
     * Status codes are held as text, so checks compare strings such as "13", not ints.
     */
    private String OrderStatus;//	未付款标记为12，付款标记为13，成功标记为14，失效标记为15
    private String Source;//订单来源
    private String PlanCommissionDate;//  预估收入日期
    /**
     * Every flag and number from here on is boxed (Boolean, Long, Integer), so each may be null;
     * using one in an if or in arithmetic unboxes it and throws NullPointerException when null.
     */
    private Boolean FreeBuy;
    private Boolean IsHelpAble;
    private Long HelpEndTime;
    private String LeftHelpFee;
    private String Corner;//链接、角标
    private String Desc;//说明
    private String Scorner;
    private String OrderNo;
    private String BubbleCorner;
    private Boolean IsHideOrder;
    private Integer OrderGenre;
    private String ItemTag;
    private Integer Deeps;
    private Boolean ShareOrder;
    private Integer ProductType;
    private String Pid;

    /**
     * Argument order follows the field declarations; many neighbouring parameters share the type
     * String, so a misordered call compiles and stores values under the wrong field.
     */
    public OrderRecord(String id, String payTime, String itemTitle, String itemLink, String itemImg, String alipayTotalPrice, String userCommission, String orderStatus, String source, String planCommissionDate, Boolean freeBuy, Boolean isHelpAble, Long helpEndTime, String leftHelpFee, String corner, String desc, String scorner, String orderNo, String bubbleCorner, Boolean isHideOrder, Integer orderGenre, String itemTag, Integer deeps, Boolean shareOrder, Integer productType,String pid) {
        Id = id;
        PayTime = payTime;
        ItemTitle = itemTitle;
        ItemLink = itemLink;
        ItemImg = itemImg;
        AlipayTotalPrice = alipayTotalPrice;
        UserCommission = userCommission;
        OrderStatus = orderStatus;
        Source = source;
        PlanCommissionDate = planCommissionDate;
        FreeBuy = freeBuy;
        IsHelpAble = isHelpAble;
        HelpEndTime = helpEndTime;
        LeftHelpFee = leftHelpFee;
        Corner = corner;
        Desc = desc;
        Scorner = scorner;
        OrderNo = orderNo;
        BubbleCorner = bubbleCorner;
        IsHideOrder = isHideOrder;
        OrderGenre = orderGenre;
        ItemTag = itemTag;
        Deeps = deeps;
        ShareOrder = shareOrder;
        ProductType = productType;
        Pid = pid;
    }

    /**
     * Every field stays null, including the boxed flags and numbers.
     */
    public OrderRecord() {
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    /**
     * getHideOrder/setHideOrder and getIsHideOrder/setIsHideOrder both read and write IsHideOrder,
     * so a value set through one pair is seen through the other.
     */
    public Boolean getHideOrder() {
        return IsHideOrder;
    }

    public void setHideOrder(Boolean hideOrder) {
        IsHideOrder = hideOrder;
    }

    /**
     * Same field as getIsHelpAble and setIsHelpAble further down.
     */
    public Boolean getHelpAble() {
        return IsHelpAble;
    }

    public void setHelpAble(Boolean helpAble) {
        IsHelpAble = helpAble;
    }

    public String getCorner() {
        return Corner;
    }

    public void setCorner(String corner) {
        Corner = corner;
    }

    public String getPlanCommissionDate() {
        return PlanCommissionDate;
    }

    public void setPlanCommissionDate(String planCommissionDate) {
        PlanCommissionDate = planCommissionDate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public String getItemLink() {
        return ItemLink;
    }

    public void setItemLink(String itemLink) {
        ItemLink = itemLink;
    }

    public String getItemImg() {
        return ItemImg;
    }

    public void setItemImg(String itemImg) {
        ItemImg = itemImg;
    }

    public String getAlipayTotalPrice() {
        return AlipayTotalPrice;
    }

    public void setAlipayTotalPrice(String alipayTotalPrice) {
        AlipayTotalPrice = alipayTotalPrice;
    }

    public String getUserCommission() {
        return UserCommission;
    }

    public void setUserCommission(String userCommission) {
        UserCommission = userCommission;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public Boolean getFreeBuy() {
        return FreeBuy;
    }

    public void setFreeBuy(Boolean freeBuy) {
        FreeBuy = freeBuy;
    }

    /**
     * Duplicate of getHelpAble; both return the same Boolean.
     */
    public Boolean getIsHelpAble() {
        return IsHelpAble;
    }

    public void setIsHelpAble(Boolean isHelpAble) {
        IsHelpAble = isHelpAble;
    }

    public Long getHelpEndTime() {
        return HelpEndTime;
    }

    public void setHelpEndTime(Long helpEndTime) {
        HelpEndTime = helpEndTime;
    }

    public String getLeftHelpFee() {
        return LeftHelpFee;
    }

    public void setLeftHelpFee(String leftHelpFee) {
        LeftHelpFee = leftHelpFee;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getScorner() {
        return Scorner;
    }

    public void setScorner(String scorner) {
        Scorner = scorner;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getBubbleCorner() {
        return BubbleCorner;
    }

    public void setBubbleCorner(String bubbleCorner) {
        BubbleCorner = bubbleCorner;
    }

    public Boolean getIsHideOrder() {
        return IsHideOrder;
    }

    public void setIsHideOrder(Boolean isHideOrder) {
        IsHideOrder = isHideOrder;
    }

    public Integer getOrderGenre() {
        return OrderGenre;
    }

    public void setOrderGenre(Integer orderGenre) {
        OrderGenre = orderGenre;
    }

    public String getItemTag() {
        return ItemTag;
    }

    public void setItemTag(String itemTag) {
        ItemTag = itemTag;
    }

    public Integer getDeeps() {
        return Deeps;
    }

    public void setDeeps(Integer deeps) {
        Deeps = deeps;
    }

    public Boolean getShareOrder() {
        return ShareOrder;
    }

    public void setShareOrder(Boolean shareOrder) {
        ShareOrder = shareOrder;
    }

    public Integer getProductType() {
        return ProductType;
    }

    public void setProductType(Integer productType) {
        ProductType = productType;
    }

    /**
     * Static, so it returns the constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
