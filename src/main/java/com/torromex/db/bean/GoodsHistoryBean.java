/*
 * Holds one saved goods record, built either from a TbkForward snapshot or from stored field
 * values, with plain getters and setters over its fields. The TbkForward constructor copies the
 * forward's fields, parses the volume text to an int through getVolume and serializes the image
 * info to JSON with the shared Gson. It also stamps addTime with the current time and sets status
 * to 1. The full-argument constructor and the setters store values exactly as given, with no
 * parsing or fallbacks. getPageShowType is the only getter that changes what it returns, turning
 * an unset page show type into 0.
 */
package com.torromex.db.bean;

import com.torromex.data.TbkForward;
import com.torromex.data.enums.DetailPageShowType;
import com.torromex.net.GsonHolder;

public class GoodsHistoryBean {
    /**
     * Record key that neither the TbkForward nor the no-argument constructor sets; only setId or
     * the full constructor assigns it.
     */
    private Long Id;
    /**
     * Item id taken from the forward; the TbkForward constructor replaces a zero id, or one whose
     * read threw, with the current time in milliseconds.
     */
    private Long ItemId;
    private String ClickUrl;
    /**
     * Coupon amounts and times, like the price and commission fields below, are kept as the text
     * the forward supplies; nothing in this class parses or checks them.
     */
    private String CouponAmount;
    private String CouponStartTime;
    private String CouponEndTime;
    private String CouponClickUrl;
    private String CouponShareUrl;
    private String ShortTitle;
    /**
     * Sales count parsed from the forward's volume text; it is 0 when that text is null, empty or
     * not a valid int.
     */
    private int Volume;
    private String WhiteImage;
    private String ZkFinalPrice;
    private String PayPrice;
    private String UserCommission;
    private String ZhiboUrl;
    /**
     * Creation time in epoch milliseconds when the record is built from a forward.
     */
    private Long addTime;
    /**
     * The TbkForward constructor sets this to 1; the no-argument constructor leaves it at 0.
     */
    private int status;
    private String Source;
    private String CouponLink;
    /**
     * Image info stored as JSON text produced by Gson from the forward's image info object, not as
     * the object itself.
     */
    private String ImageInfo;
    private String ShopName;
    /**
     * The TbkForward constructor never assigns this string, even though it takes a detail type
     * argument; only the full constructor and setDetailType fill it.
     */
    private String detailType;
    private String materialId;
    private String MaxCommission;
    /**
     * Nullable flag that the TbkForward constructor never sets, so getOverDue returns null until
     * setOverDue or the full constructor assigns it.
     */
    private Boolean overDue;
    private String Pid;

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        this.Pid = pid;
    }

    public Boolean getOverDue() {
        return overDue;
    }

    public void setOverDue(Boolean overDue) {
        this.overDue = overDue;
    }

    /**
     * Nullable page show type: the TbkForward constructor sets it to 4 only for NO_REBATE and
     * leaves it null otherwise, which getPageShowType reports as 0.
     */
    private Integer PageShowType;
    private String ArticleUrl;
    private String ArticleId;
    private String PublishTime;
    private String SubsidyDesc;
    private Integer ProductType;
    private String GoodsSign;

    /**
     * Builds a record from a forward that must not be null, since its getters are called directly;
     * materialId is stored as given, and detailType only decides PageShowType.
     */
    public GoodsHistoryBean(TbkForward tbkForward, String materialId, DetailPageShowType detailType) {
        // A failure while reading the item id is caught and treated as id 0, so construction
        // continues and the zero check below replaces it.
        try {
            this.ItemId = tbkForward.getItemId();
        } catch (Exception e) {
            this.ItemId = 0l;
        }
        // A zero id becomes the current System.currentTimeMillis value, so two such records
        // created in different milliseconds get different item ids instead of both keeping 0.
        if (this.ItemId == 0) {
            this.ItemId = System.currentTimeMillis();
        }
        // Only NO_REBATE maps to 4; any other value, including null, leaves PageShowType null.
        if (detailType == DetailPageShowType.NO_REBATE) {
            this.PageShowType = 4;
        }
        this.ClickUrl = tbkForward.getClickUrl();
        this.CouponAmount = tbkForward.getCouponAmount();
        this.CouponStartTime = tbkForward.getCouponStartTime();
        this.CouponEndTime = tbkForward.getCouponEndTime();
        this.CouponClickUrl = tbkForward.getCouponClickUrl();
        this.CouponShareUrl = tbkForward.getCouponShareUrl();
        this.ShortTitle = tbkForward.getShortTitle();
        // Goes through the private parser, so for example "250" gives 250, while "", " 250" and
        // "12a" all give 0.
        this.Volume = getVolume(tbkForward.getVolume());
        this.WhiteImage = tbkForward.getWhiteImage();
        this.ZkFinalPrice = tbkForward.getZkFinalPrice();
        this.PayPrice = tbkForward.getPayPrice();
        this.UserCommission = tbkForward.getUserCommission();
        this.ZhiboUrl = tbkForward.getZhiboUrl();
        // addTime and status come from this constructor, not from the forward.
        this.addTime = System.currentTimeMillis();
        this.status = 1;
        this.Source = tbkForward.getSource();
        this.CouponLink = tbkForward.getCouponLink();
        // Serializes the image info to a JSON string, so reading it back needs a JSON parse rather
        // than a cast.
        this.ImageInfo = GsonHolder.INSTANCE.getGson().toJson(tbkForward.getImageInfo());
        this.ShopName = tbkForward.getShopName();
        this.materialId = materialId;
        this.MaxCommission = tbkForward.getMaxCommission();
        this.Pid = tbkForward.getPid();
        this.SubsidyDesc = tbkForward.getSubsidyDesc();
        this.ArticleId = tbkForward.getArticleId();
        this.ArticleUrl = tbkForward.getArticleUrl();
        this.PublishTime = tbkForward.getPublishTime();
        this.ProductType = tbkForward.getProductType();
        this.GoodsSign = tbkForward.getGoodsSign();
    }


    /**
     * Takes every field in declaration order and assigns each unchanged; unlike the TbkForward
     * constructor, it applies no item id fallback, volume parsing or timestamp.
     */
    public GoodsHistoryBean(Long id, Long ItemId, String ClickUrl, String CouponAmount, String CouponStartTime, String CouponEndTime, String CouponClickUrl, String CouponShareUrl, String ShortTitle, int Volume, String WhiteImage, String ZkFinalPrice, String PayPrice, String UserCommission, String ZhiboUrl, Long addTime, int status, String source, String couponLink, String imageInfo, String shopName, String detailType, String materialId, String maxCommission, Boolean overDue, String pid, Integer pageShowType, String articleUrl, String articleId, String PublishTime, String subsidyDesc, Integer productType, String goodsSign) {
        Id = id;
        this.ItemId = ItemId;
        this.ClickUrl = ClickUrl;
        this.CouponAmount = CouponAmount;
        this.CouponStartTime = CouponStartTime;
        this.CouponEndTime = CouponEndTime;
        this.CouponClickUrl = CouponClickUrl;
        this.CouponShareUrl = CouponShareUrl;
        this.ShortTitle = ShortTitle;
        this.Volume = Volume;
        this.WhiteImage = WhiteImage;
        this.ZkFinalPrice = ZkFinalPrice;
        this.PayPrice = PayPrice;
        this.UserCommission = UserCommission;
        this.ZhiboUrl = ZhiboUrl;
        this.addTime = addTime;
        this.status = status;
        Source = source;
        CouponLink = couponLink;
        ImageInfo = imageInfo;
        ShopName = shopName;
        this.detailType = detailType;
        this.materialId = materialId;
        MaxCommission = maxCommission;
        this.overDue = overDue;
        Pid = pid;
        PageShowType = pageShowType;
        ArticleUrl = articleUrl;
        ArticleId = articleId;
        this.PublishTime = PublishTime;
        SubsidyDesc = subsidyDesc;
        ProductType = productType;
        GoodsSign = goodsSign;
    }

    /**
     * Leaves every field at its Java default: null references and 0 for Volume and status.
     */
    public GoodsHistoryBean() {
    }


    /**
     * Parses volume text to an int. Null or empty text skips parsing, and any parse failure, such
     * as non-digits, spaces or a value beyond int range like "3000000000", falls back to 0.
     */
    private int getVolume(String volumeStr) {
        int volume = 0;
        try {
            if (volumeStr != null && !volumeStr.isEmpty()) {
                volume = Integer.parseInt(volumeStr);
            }
        } catch (Exception e) {
            volume = 0;
        }
        return volume;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        this.Id = id;
    }

    public Long getItemId() {
        return ItemId;
    }

    public void setItemId(Long itemId) {
        this.ItemId = itemId;
    }

    public String getClickUrl() {
        return ClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.ClickUrl = clickUrl;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.CouponAmount = couponAmount;
    }

    public String getCouponStartTime() {
        return CouponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.CouponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return CouponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.CouponEndTime = couponEndTime;
    }

    public String getCouponClickUrl() {
        return CouponClickUrl;
    }

    public void setCouponClickUrl(String couponClickUrl) {
        this.CouponClickUrl = couponClickUrl;
    }

    public String getCouponShareUrl() {
        return CouponShareUrl;
    }

    public void setCouponShareUrl(String couponShareUrl) {
        this.CouponShareUrl = couponShareUrl;
    }

    public String getShortTitle() {
        return ShortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.ShortTitle = shortTitle;
    }

    /**
     * Public no-argument overload that returns the stored count; the private getVolume(String)
     * overload is the parser used only during construction.
     */
    public int getVolume() {
        return Volume;
    }

    public void setVolume(int volume) {
        this.Volume = volume;
    }

    public String getWhiteImage() {
        return WhiteImage;
    }

    public void setWhiteImage(String whiteImage) {
        this.WhiteImage = whiteImage;
    }

    public String getZkFinalPrice() {
        return ZkFinalPrice;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        this.ZkFinalPrice = zkFinalPrice;
    }

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        this.PayPrice = payPrice;
    }

    public String getUserCommission() {
        return UserCommission;
    }

    public void setUserCommission(String userCommission) {
        this.UserCommission = userCommission;
    }

    public String getZhiboUrl() {
        return ZhiboUrl;
    }

    public void setZhiboUrl(String zhiboUrl) {
        this.ZhiboUrl = zhiboUrl;
    }

    /**
     * Epoch milliseconds when built from a forward; the other paths store whatever value was
     * passed, including null.
     */
    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getCouponLink() {
        return CouponLink;
    }

    public void setCouponLink(String couponLink) {
        CouponLink = couponLink;
    }

    /**
     * Returns the stored JSON text, not a parsed image object.
     */
    public String getImageInfo() {
        return ImageInfo;
    }

    public void setImageInfo(String imageInfo) {
        ImageInfo = imageInfo;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaxCommission() {
        return MaxCommission;
    }

    public void setMaxCommission(String maxCommission) {
        MaxCommission = maxCommission;
    }

    /**
     * Maps a null PageShowType to 0 so callers never get null here, which means
     * setPageShowType(null) reads back as 0.
     */
    public Integer getPageShowType() {
        return PageShowType != null ? PageShowType : 0;
    }

    public void setPageShowType(Integer pageShowType) {
        PageShowType = pageShowType;
    }

    public String getArticleUrl() {
        return ArticleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        ArticleUrl = articleUrl;
    }

    public String getArticleId() {
        return ArticleId;
    }

    public void setArticleId(String articleId) {
        ArticleId = articleId;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getSubsidyDesc() {
        return SubsidyDesc;
    }

    public void setSubsidyDesc(String subsidyDesc) {
        SubsidyDesc = subsidyDesc;
    }

    /**
     * Unlike getPageShowType, this returns null when no product type was set.
     */
    public Integer getProductType() {
        return ProductType;
    }

    public void setProductType(Integer productType) {
        ProductType = productType;
    }

    public String getGoodsSign() {
        return GoodsSign;
    }

    public void setGoodsSign(String goodsSign) {
        GoodsSign = goodsSign;
    }
}
