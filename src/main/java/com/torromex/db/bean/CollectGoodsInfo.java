/*
 * Stores one collected product as a flat record of mostly String fields. The two-argument
 * constructor copies a TbkForward item field by field and fills in the item id, volume, add time
 * and status. It also turns the image info into a JSON String through the Gson held by GsonHolder.
 * The long constructor and the setters restore fields unchanged, including Id, detailType and
 * overDue, which the two-argument constructor never sets. Only the private getVolume helper does
 * any parsing.
 */
package com.torromex.db.bean;

import com.google.gson.Gson;
import com.torromex.data.TbkForward;
import com.torromex.net.GsonHolder;

public class CollectGoodsInfo {
    private Long Id; //主键id
    private Long ItemId;
    private String ClickUrl;
    private String CouponAmount;
    private String CouponStartTime;
    private String CouponEndTime;
    private String CouponClickUrl;
    private String CouponShareUrl;
    private String ShortTitle;
    private int Volume;
    private String WhiteImage;
    private String ZkFinalPrice;
    private String PayPrice;
    private String UserCommission;
    private String ZhiboUrl;
    /**
     * addTime is in epoch milliseconds when the two-argument constructor sets it from
     * System.currentTimeMillis.
     */
    private Long addTime;
    private int status; //状态1失效 0有效
    private String Source; //来源：pdd
    private String CouponLink;
    /**
     * ImageInfo holds JSON text rather than an object, so readers must parse it back before use.
     */
    private String ImageInfo;
    private String ShopName;
    private String detailType;//typeId pdd
    private String materialId;//大淘客materialId
    private String MaxCommission;
    /**
     * overDue is boxed and the two-argument constructor never sets it, so it is null there until
     * setOverDue runs.
     */
    private Boolean overDue;
    private Integer ProductType;//     惊爆价：22, 内购价：23, 大咖推：27, 品加返：28

    private String Pid;

    private String SubsidyDesc;//淘宝文案
    private String ArticleId;//分享文案id
    private String ArticleUrl;//分享id对应的url
    private String PublishTime;//发布时间

    private String GoodsSign;//商品ID加密串，可生成高佣链接

    public Boolean getOverDue() {
        return overDue;
    }

    public void setOverDue(Boolean overDue) {
        this.overDue = overDue;
    }

    //分享数据转成收藏模型
    public CollectGoodsInfo(TbkForward tbkForwardData, String materialId) {
        // tbkForwardData must be non-null because its getters are called directly. An item id of 0
        // is replaced by the current epoch milliseconds, so the stored ItemId is non-zero.
        this.ItemId = tbkForwardData.getItemId();
        if (ItemId == 0){
            ItemId = System.currentTimeMillis();
        }
        this.ClickUrl = tbkForwardData.getClickUrl();
        this.CouponAmount = tbkForwardData.getCouponAmount();
        this.CouponStartTime = tbkForwardData.getCouponStartTime();
        this.CouponEndTime = tbkForwardData.getCouponEndTime();
        this.CouponClickUrl = tbkForwardData.getCouponClickUrl();
        this.CouponShareUrl = tbkForwardData.getCouponShareUrl();
        this.ShortTitle = tbkForwardData.getShortTitle();
        // Volume arrives as a String and is parsed by getVolume, which turns any unparsable text
        // into 0.
        this.Volume = getVolume(tbkForwardData.getVolume());
        this.WhiteImage = tbkForwardData.getWhiteImage();
        this.ZkFinalPrice = tbkForwardData.getZkFinalPrice();
        this.PayPrice = tbkForwardData.getPayPrice();
        this.UserCommission = tbkForwardData.getUserCommission();
        this.ZhiboUrl = tbkForwardData.getZhiboUrl();
        // addTime reads the clock separately from the ItemId fallback above, so the two values can
        // differ slightly.
        addTime = System.currentTimeMillis();
        //状态1失效 0有效
        status = 1;

        Source = tbkForwardData.getSource();
        CouponLink = tbkForwardData.getCouponLink();

        // The image info object becomes a JSON String here, and its exact shape depends on how
        // GsonHolder's Gson is configured.
        Gson gson = GsonHolder.INSTANCE.getGson();
        this.ImageInfo = gson.toJson(tbkForwardData.getImageInfo());
        ShopName = tbkForwardData.getShopName();
        // materialId is the only value that does not come from tbkForwardData; the caller passes
        // it in.
        this.materialId = materialId;
        this.MaxCommission = tbkForwardData.getMaxCommission();
        this.ProductType = tbkForwardData.getProductType();
        this.Pid = tbkForwardData.getPid();

        this.SubsidyDesc = tbkForwardData.getSubsidyDesc();
        this.ArticleId = tbkForwardData.getArticleId();
        this.ArticleUrl = tbkForwardData.getArticleUrl();
        this.PublishTime = tbkForwardData.getPublishTime();

        this.GoodsSign = tbkForwardData.getGoodsSign();
    }

    /**
     * Parameters follow field order up to Pid, then switch to ArticleUrl, ArticleId, PublishTime,
     * SubsidyDesc, GoodsSign, which differs from the declaration order. These are all Strings, so
     * a call that mixes them up still compiles and silently swaps the values.
     */
    public CollectGoodsInfo(Long Id, Long ItemId, String ClickUrl, String CouponAmount, String CouponStartTime, String CouponEndTime,
                            String CouponClickUrl, String CouponShareUrl, String ShortTitle, int Volume, String WhiteImage,
                            String ZkFinalPrice, String PayPrice, String UserCommission, String ZhiboUrl, Long addTime, int status,
                            String Source, String CouponLink, String ImageInfo, String ShopName, String detailType, String materialId,
                            String MaxCommission, Boolean overDue, Integer ProductType, String Pid,String ArticleUrl,String ArticleId,
                            String PublishTime,String SubsidyDesc,String GoodsSign) {
        this.Id = Id;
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
        this.Source = Source;
        this.CouponLink = CouponLink;
        this.ImageInfo = ImageInfo;
        this.ShopName = ShopName;
        this.detailType = detailType;
        this.materialId = materialId;
        this.MaxCommission = MaxCommission;
        this.overDue = overDue;
        this.ProductType = ProductType;
        this.Pid = Pid;
        this.ArticleUrl = ArticleUrl;
        this.ArticleId = ArticleId;
        this.PublishTime = PublishTime;
        this.SubsidyDesc = SubsidyDesc;
        this.GoodsSign = GoodsSign;
    }

    /**
     * Leaves every reference field null and Volume and status at 0.
     */
    public CollectGoodsInfo() {
    }

    public String getPid() {
        return this.Pid;
    }

    public void setPid(String Pid) {
        this.Pid = Pid;
    }

    /**
     * Returns 0 for null, empty or unparsable input. Examples: "250" gives 250 and "" gives 0.
     * "1.5" throws NumberFormatException and gives 0, and "3000000000" overflows int, throws and
     * gives 0. This private method overloads the public no-argument getVolume(), which only
     * returns the stored field.
     */
    private int getVolume(String volume) {
        try {
            if (volume == null || volume.isEmpty()) return 0;
            return Integer.parseInt(volume);
        } catch (Exception e) {
        }
        return 0;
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
        Id = id;
    }

    public Long getItemId() {
        return ItemId;
    }

    public void setItemId(Long itemId) {
        ItemId = itemId;
    }

    public String getClickUrl() {
        return ClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        ClickUrl = clickUrl;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        CouponAmount = couponAmount;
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

    public String getCouponClickUrl() {
        return CouponClickUrl;
    }

    public void setCouponClickUrl(String couponClickUrl) {
        CouponClickUrl = couponClickUrl;
    }

    public String getCouponShareUrl() {
        return CouponShareUrl;
    }

    public void setCouponShareUrl(String couponShareUrl) {
        CouponShareUrl = couponShareUrl;
    }

    public String getShortTitle() {
        return ShortTitle;
    }

    public void setShortTitle(String shortTitle) {
        ShortTitle = shortTitle;
    }

    public int getVolume() {
        return Volume;
    }

    public void setVolume(int volume) {
        Volume = volume;
    }

    public String getWhiteImage() {
        return WhiteImage;
    }

    public void setWhiteImage(String whiteImage) {
        WhiteImage = whiteImage;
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

    public String getZhiboUrl() {
        return ZhiboUrl;
    }

    public void setZhiboUrl(String zhiboUrl) {
        ZhiboUrl = zhiboUrl;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the raw status. The two-argument constructor writes 1, and any later value comes
     * from setStatus or the long constructor.
     */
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

    public Integer getProductType() {
        return ProductType;
    }

    public void setProductType(Integer productType) {
        ProductType = productType;
    }

    public String getArticleUrl() {
        return this.ArticleUrl;
    }

    public void setArticleUrl(String ArticleUrl) {
        this.ArticleUrl = ArticleUrl;
    }

    public String getArticleId() {
        return this.ArticleId;
    }

    public void setArticleId(String ArticleId) {
        this.ArticleId = ArticleId;
    }

    public String getPublishTime() {
        return this.PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getSubsidyDesc() {
        return this.SubsidyDesc;
    }

    public void setSubsidyDesc(String SubsidyDesc) {
        this.SubsidyDesc = SubsidyDesc;
    }

    public String getGoodsSign() {
        return this.GoodsSign;
    }

    public void setGoodsSign(String GoodsSign) {
        this.GoodsSign = GoodsSign;
    }
}
