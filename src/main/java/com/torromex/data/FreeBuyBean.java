/*
 * Holds a free-buy response: an int FreeBuyStatus, a Description and a list of FreeBuy products.
 * Each FreeBuy carries item, price, coupon, category and image fields, with prices kept as
 * Strings. Its toTbkForward copies a subset of these into a new TbkForward: it takes the first
 * image, sets the free-buy flag and parses ItemId into a long. Every list and String field stays
 * null until its setter runs.
 */
package com.torromex.data;

import java.util.List;

public class FreeBuyBean {

    private int FreeBuyStatus;
    private String Description;
    private List<FreeBuy> Productions;

    public int getFreeBuyStatus() {
        return FreeBuyStatus;
    }

    public void setFreeBuyStatus(int freeBuyStatus) {
        FreeBuyStatus = freeBuyStatus;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public List<FreeBuy> getProductions() {
        return Productions;
    }

    public void setProductions(List<FreeBuy> productions) {
        Productions = productions;
    }

    /**
     * Non-static inner class, so every FreeBuy instance holds a reference to an enclosing
     * FreeBuyBean and, in Java source, can only be created through one, as in outer.new FreeBuy().
     */
    public class FreeBuy{

        private String Pid;

        private int ProductType;

        /**
         * Boxed Long, so it can hold null, and there is one setDateTime overload for each type:
         * setDateTime(5L) picks the long version, setDateTime(null) picks the Long one, and both
         * store into this field.
         */
        private Long DateTime;

        private int Volume;
        private String ItemId;
        private String Title;
        private String Source;
        private String Description;
        private String VideoUrl;
        private String ZkFinalPrice;
        private String PayPrice;
        private String UserCommission;
        private String CouponInfo;
        private String CouponUrl;
        private String CategoryName;
        private List<String> Imgs;

        public String getPid() {
            return Pid;
        }

        public void setPid(String pid) {
            Pid = pid;
        }

        public int getProductType() {
            return ProductType;
        }

        public void setProductType(int ProductType) {
            this.ProductType = ProductType;
        }

        public void setDateTime(Long dateTime) {
            DateTime = dateTime;
        }

        public int getVolume() {
            return Volume;
        }

        public void setVolume(int volume) {
            Volume = volume;
        }

        public String getCouponInfo() {
            return CouponInfo;
        }

        public void setCouponInfo(String couponInfo) {
            CouponInfo = couponInfo;
        }

        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String itemId) {
            ItemId = itemId;
        }

        public String getCouponUrl() {
            return CouponUrl;
        }

        public void setCouponUrl(String couponUrl) {
            CouponUrl = couponUrl;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getSource() {
            return Source;
        }

        public void setSource(String source) {
            Source = source;
        }

        /**
         * Unboxes DateTime, so call it only after a time has been set, because a null field throws
         * NullPointerException here.
         */
        public long getDateTime() {
            return DateTime;
        }

        public void setDateTime(long dateTime) {
            DateTime = dateTime;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getVideoUrl() {
            return VideoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            VideoUrl = videoUrl;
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

        public List<String> getImgs() {
            return Imgs;
        }

        public void setImgs(List<String> imgs) {
            Imgs = imgs;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        /**
         * Builds a fresh TbkForward on each call from this item's fields and leaves the item
         * unchanged. Compared with RebateCircle.toTbkForward, it also sets the free-buy flag and
         * CategoryName but not UserCommission, and it lets an ItemId parse failure propagate.
         */
        public TbkForward toTbkForward() {
            // The empty-string default means a product with an empty image list still converts.
            String img = "";
            // Imgs must be non-null, and only its first entry is used: ["a.jpg", "b.jpg"] gives a
            // white image of "a.jpg", while an empty list gives "".
            if (Imgs.size() > 0) {
                img = Imgs.get(0);
            }
            TbkForward tbkForward = new TbkForward();
            tbkForward.setSource(getSource());
            tbkForward.setCouponAmount(getCouponInfo());
            tbkForward.setShortTitle(getTitle());
            tbkForward.setPayPrice(getPayPrice());
            tbkForward.setZkFinalPrice(getZkFinalPrice());
            tbkForward.setFreeBuy(true);
            tbkForward.setWhiteImage(img);
            tbkForward.setFreeBuy(true);
            // Long.parseLong throws NumberFormatException for a null or non-numeric ItemId, which
            // aborts the whole conversion; "123" becomes 123L.
            tbkForward.setItemId(Long.parseLong(getItemId()));
            tbkForward.setCategoryName(getCategoryName());
            tbkForward.setProductType(getProductType());
            return tbkForward;
        }
    }
}
