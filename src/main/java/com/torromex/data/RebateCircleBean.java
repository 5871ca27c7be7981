/*
 * Holds three lists of RebateCircle items, named for updated, removed and current entries, with no
 * logic linking the lists. Each RebateCircle keeps item, price, coupon, publisher and media
 * fields, plus a privateInfo string and a transient Android View. Its toTbkForward copies a subset
 * of these into a new TbkForward and tolerates an ItemId that is not numeric.
 */
package com.torromex.data;

import android.view.View;

import java.util.List;

public class RebateCircleBean {

    /**
     * All three lists stay null until set; none defaults to an empty list.
     */
    private List<RebateCircle> UpdateOfMoneys;

    private List<RebateCircle> RemoveOfMoneys;

    private List<RebateCircle> CircleOfMoneys;

    public List<RebateCircle> getUpdateOfMoneys() {
        return UpdateOfMoneys;
    }

    public void setUpdateOfMoneys(List<RebateCircle> updateOfMoneys) {
        UpdateOfMoneys = updateOfMoneys;
    }

    public List<RebateCircle> getRemoveOfMoneys() {
        return RemoveOfMoneys;
    }

    public void setRemoveOfMoneys(List<RebateCircle> removeOfMoneys) {
        RemoveOfMoneys = removeOfMoneys;
    }

    public List<RebateCircle> getCircleOfMoneys() {
        return CircleOfMoneys;
    }

    public void setCircleOfMoneys(List<RebateCircle> circleOfMoneys) {
        CircleOfMoneys = circleOfMoneys;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing RebateCircleBean
     * and must be created through one.
     */
    public class RebateCircle {
        private String Id;
        private String ItemId;
        private String CouponUrl;
        private String Title;
        private String Source;
        /**
         * Boxed Long, but the only setter takes a primitive long, so this class's own setter
         * cannot store null here.
         */
        private Long DateTime;
        private String Publisher;
        private String Description;
        private String VideoUrl;
        private String ZkFinalPrice;
        private String PayPrice;
        private String UserCommission;
        private String CouponInfo;
        private List<String> Imgs;
        private String ShortUrl;
        /**
         * Starts as the empty string rather than null, so getPrivateInfo returns "" until it is
         * set.
         */
        private String privateInfo="";
        /**
         * Marked transient, so serializers that honor the modifier skip this View; it starts as
         * null.
         */
        private transient View pictures=null;
        private String Pid;

        public String getPid() {
            return Pid;
        }

        public void setPid(String Pid) {
            this.Pid = Pid;
        }

        private int ProductType;

        public int getProductType() {
            return ProductType;
        }

        public void setProductType(int ProductType) {
            this.ProductType = ProductType;
        }

        public String getShortUrl() {
            return ShortUrl;
        }

        public void setShortUrl(String shortUrl) {
            ShortUrl = shortUrl;
        }

        public String getCouponInfo() {
            return CouponInfo;
        }

        public void setCouponInfo(String couponInfo) {
            CouponInfo = couponInfo;
        }

        /**
         * Returns whatever View setPictures stored; nothing derives it from Imgs.
         */
        public View getPictures() {
            return pictures;
        }

        public void setPictures(View pictures) {
            this.pictures = pictures;
        }

        public String getPrivateInfo() {
            return privateInfo;
        }


        public void setPrivateInfo(String privateInfo) {
            this.privateInfo = privateInfo;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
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
         * Unboxes DateTime, so it throws NullPointerException if no time has been set yet.
         */
        public long getDateTime() {
            return DateTime;
        }

        public void setDateTime(long time) {
            DateTime = time;
        }

        public String getPublisher() {
            return Publisher;
        }

        public void setPublisher(String publisher) {
            Publisher = publisher;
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

        /**
         * Creates a new TbkForward on each call from this item's fields. It omits the free-buy
         * flag and category name that FreeBuy.toTbkForward sets, but it copies UserCommission.
         */
        public TbkForward toTbkForward() {
            String img = "";
            // Imgs must be non-null: the first image is used, and an empty list leaves the white
            // image as "".
            if (Imgs.size() > 0) {
                img = Imgs.get(0);
            }
            TbkForward tbkForward = new TbkForward();
            tbkForward.setSource(getSource());
            tbkForward.setCouponAmount(getCouponInfo());
            tbkForward.setShortTitle(getTitle());
            tbkForward.setPayPrice(getPayPrice());
            tbkForward.setZkFinalPrice(getZkFinalPrice());
            tbkForward.setWhiteImage(img);
            tbkForward.setProductType(getProductType());
            // Long.parseLong throws NumberFormatException for null or non-numeric text, so an
            // ItemId of "abc" just skips setItemId, while "42" sets 42L.
            try {
                tbkForward.setItemId(Long.parseLong(getItemId()));
            } catch(NumberFormatException e) {
                //ItemId 不是数字时不设置
            }
            // Runs after the guarded parse, so UserCommission is copied even when ItemId was not
            // numeric.
            tbkForward.setUserCommission(getUserCommission());
            return tbkForward;
        }
    }
}
