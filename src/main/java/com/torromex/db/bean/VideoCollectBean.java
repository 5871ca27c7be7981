/*
 * Holds one record made of a Long key, video and image links with pixel dimensions, a like count,
 * product text and prices, a coupon window, a Long timestamp and two trailing strings. Every field
 * is public, so code can read or write it directly or through the matching getter and setter,
 * which do nothing beyond the plain assignment. Objects come from the twenty-five-argument
 * constructor, or from the empty one followed by setters or direct field writes.
 */
package com.torromex.db.bean;

public class VideoCollectBean {
    /**
     * Because the fields are public, a direct write such as bean.Title = x skips setTitle, so a
     * check added to a setter would not apply to direct writes.
     */
    public Long id;
    public String ProductUrl;//商品url
    public String Descr;//视频描述
    public String VideoUrl;
    public String VideoCover;//视频封面
    /**
     * ImgWidth and ImgHeight are boxed Integers that may be null; an aspect ratio computed from
     * them, for example 720f / 1280 giving 0.5625, needs a null check and a nonzero height first.
     */
    public Integer ImgWidth;
    public Integer ImgHeight;
    public Integer PraiseCount;//点赞数量
    public String ImgUrl;//商品图
    public String HeadIcon;
    public String Nick;//淘名称字段
    /**
     * Volume is a String, so sorting by it as a number needs parsing by the caller.
     */
    public String Volume;
    public String Title;
    public String ProductId;//商品ID
    public String ProductImg;//商品图
    /**
     * These price and commission values are Strings, and comparing them as text puts "9.9" after
     * "10.0", so a numeric comparison requires parsing first.
     */
    public String ZkFinalPrice;//现价
    public String PayPrice;//卷后价
    public String UserCommission;//预期返利
    public String ProductSource;
    public String CouponFee;//优惠券面额
    /**
     * No format is enforced on the coupon start and end strings, whereas AddTime below is a Long.
     */
    public String CouponStartTime;//开始时间
    public String CouponEndTime;//结束时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * AddTime, Source and Pid are declared between the methods rather than with the other fields;
     * their position has no effect on behaviour, and the constructor takes these three as its last
     * arguments.
     */
    public Long AddTime;

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String Source;//收藏来源
    public String Pid;//推广位ID
    /**
     * Parameter names match the public field names, so each assignment needs this to tell the
     * field from the parameter of the same name; without it the parameter would be assigned to
     * itself and the field would stay null.
     */
    public VideoCollectBean(Long id, String ProductUrl, String Descr, String VideoUrl,
            String VideoCover, Integer ImgWidth, Integer ImgHeight, Integer PraiseCount,
            String ImgUrl, String HeadIcon, String Nick, String Volume, String Title,
            String ProductId, String ProductImg, String ZkFinalPrice, String PayPrice,
            String UserCommission, String ProductSource, String CouponFee, String CouponStartTime,
            String CouponEndTime, Long AddTime, String Source, String Pid) {
        this.id = id;
        this.ProductUrl = ProductUrl;
        this.Descr = Descr;
        this.VideoUrl = VideoUrl;
        this.VideoCover = VideoCover;
        this.ImgWidth = ImgWidth;
        this.ImgHeight = ImgHeight;
        this.PraiseCount = PraiseCount;
        this.ImgUrl = ImgUrl;
        this.HeadIcon = HeadIcon;
        this.Nick = Nick;
        this.Volume = Volume;
        this.Title = Title;
        this.ProductId = ProductId;
        this.ProductImg = ProductImg;
        this.ZkFinalPrice = ZkFinalPrice;
        this.PayPrice = PayPrice;
        this.UserCommission = UserCommission;
        this.ProductSource = ProductSource;
        this.CouponFee = CouponFee;
        this.CouponStartTime = CouponStartTime;
        this.CouponEndTime = CouponEndTime;
        this.AddTime = AddTime;
        this.Source = Source;
        this.Pid = Pid;
    }
    /**
     * Leaves every field null, since all of them are reference types.
     */
    public VideoCollectBean() {
    }
    public Long getAddTime() {
        return AddTime;
    }

    public void setAddTime(Long addTime) {
        this.AddTime = addTime;
    }



    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getVideoCover() {
        return VideoCover;
    }

    public void setVideoCover(String videoCover) {
        VideoCover = videoCover;
    }

    public Integer getImgWidth() {
        return ImgWidth;
    }

    public void setImgWidth(Integer imgWidth) {
        ImgWidth = imgWidth;
    }

    public Integer getImgHeight() {
        return ImgHeight;
    }

    public void setImgHeight(Integer imgHeight) {
        ImgHeight = imgHeight;
    }

    public Integer getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        PraiseCount = praiseCount;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getHeadIcon() {
        return HeadIcon;
    }

    public void setHeadIcon(String headIcon) {
        HeadIcon = headIcon;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductUrl() {
        return ProductUrl;
    }

    public void setProductUrl(String productUrl) {
        ProductUrl = productUrl;
    }

    public String getProductImg() {
        return ProductImg;
    }

    public void setProductImg(String productImg) {
        ProductImg = productImg;
    }

    public String getZkFinalPrice() {
        return ZkFinalPrice;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        ZkFinalPrice = zkFinalPrice;
    }

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    public String getUserCommission() {
        return UserCommission;
    }

    public void setUserCommission(String userCommission) {
        UserCommission = userCommission;
    }

    public String getProductSource() {
        return ProductSource;
    }

    public void setProductSource(String productSource) {
        ProductSource = productSource;
    }

    public String getCouponFee() {
        return CouponFee;
    }

    public void setCouponFee(String couponFee) {
        CouponFee = couponFee;
    }

    public String getCouponStartTime() {
        return CouponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        CouponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return CouponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        CouponEndTime = couponEndTime;
    }



   

}
