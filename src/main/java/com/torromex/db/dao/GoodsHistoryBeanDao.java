/*
 * Maps GoodsHistoryBean objects to rows of the GOODS_HISTORY_BEAN SQLite table through greenDAO's
 * AbstractDao, with a Long primary key. createTable and dropTable manage the 33-column schema; the
 * two bindValues overloads copy an entity's fields into statement parameters for insert and
 * update; readKey and both readEntity methods rebuild keys and entities from cursor rows. The same
 * column order runs through all of them: the CREATE TABLE column list, the 1-based bind indexes,
 * the 0-based cursor indexes after the offset, and the Properties ordinals. Adding, removing or
 * reordering a column means changing every one of these together, or values land in the wrong
 * fields.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.GoodsHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GoodsHistoryBeanDao extends AbstractDao<GoodsHistoryBean, Long> {
    /**
     * Must equal the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "GOODS_HISTORY_BEAN";

    public GoodsHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also receives the DaoSession, so the base class can reach the session that owns
     * this DAO.
     */
    public GoodsHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
     * against an existing schema does nothing instead of failing. _id is INTEGER PRIMARY KEY, so
     * it is SQLite's rowid alias. ITEM_ID is UNIQUE: a plain INSERT of a second row with the same
     * item id fails with a constraint error, while INSERT OR REPLACE replaces the older row.
     * SQLite treats NULLs as distinct, so several rows may have a NULL ITEM_ID. VOLUME and STATUS
     * are NOT NULL, which matches the primitive ints that bindValues always binds.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"GOODS_HISTORY_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ITEM_ID\" INTEGER UNIQUE ,\"CLICK_URL\" TEXT,\"COUPON_AMOUNT\" TEXT,\"COUPON_START_TIME\" TEXT,\"COUPON_END_TIME\" TEXT,\"COUPON_CLICK_URL\" TEXT,\"COUPON_SHARE_URL\" TEXT,\"SHORT_TITLE\" TEXT,\"VOLUME\" INTEGER NOT NULL ,\"WHITE_IMAGE\" TEXT,\"ZK_FINAL_PRICE\" TEXT,\"PAY_PRICE\" TEXT,\"USER_COMMISSION\" TEXT,\"ZHIBO_URL\" TEXT,\"ADD_TIME\" INTEGER,\"STATUS\" INTEGER NOT NULL ,\"SOURCE\" TEXT,\"COUPON_LINK\" TEXT,\"IMAGE_INFO\" TEXT,\"SHOP_NAME\" TEXT,\"DETAIL_TYPE\" TEXT,\"MATERIAL_ID\" TEXT,\"MAX_COMMISSION\" TEXT,\"OVER_DUE\" INTEGER,\"PID\" TEXT,\"PAGE_SHOW_TYPE\" INTEGER,\"ARTICLE_URL\" TEXT,\"ARTICLE_ID\" TEXT,\"PUBLISH_TIME\" TEXT,\"SUBSIDY_DESC\" TEXT,\"PRODUCT_TYPE\" INTEGER,\"GOODS_SIGN\" TEXT);");
    }

    /**
     * With ifExists true, dropping a missing table is a no-op instead of an SQL error; all stored
     * history rows are lost.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL(new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "")
                .append("\"GOODS_HISTORY_BEAN\"").toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsHistoryBean entity) {
        // The base class reuses prepared statements. Without this reset, a null field would skip
        // its bind and silently keep the value from the previously bound entity; after clearing, a
        // skipped parameter is NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // When id is null, _id is bound as NULL and SQLite assigns the next rowid on insert;
        // updateKeyAfterInsert then copies that value back into the entity.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(2, itemId.longValue());
        }
        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            stmt.bindString(3, clickUrl);
        }
        String couponAmount = entity.getCouponAmount();
        if (couponAmount != null) {
            stmt.bindString(4, couponAmount);
        }
        String couponStartTime = entity.getCouponStartTime();
        if (couponStartTime != null) {
            stmt.bindString(5, couponStartTime);
        }
        String couponEndTime = entity.getCouponEndTime();
        if (couponEndTime != null) {
            stmt.bindString(6, couponEndTime);
        }
        String couponClickUrl = entity.getCouponClickUrl();
        if (couponClickUrl != null) {
            stmt.bindString(7, couponClickUrl);
        }
        String couponShareUrl = entity.getCouponShareUrl();
        if (couponShareUrl != null) {
            stmt.bindString(8, couponShareUrl);
        }
        String shortTitle = entity.getShortTitle();
        if (shortTitle != null) {
            stmt.bindString(9, shortTitle);
        }
        // Volume is a primitive int, so it is bound every time with no null check; this keeps the
        // NOT NULL constraint on VOLUME satisfied.
        stmt.bindLong(10, entity.getVolume());
        String whiteImage = entity.getWhiteImage();
        if (whiteImage != null) {
            stmt.bindString(11, whiteImage);
        }
        String zkFinalPrice = entity.getZkFinalPrice();
        if (zkFinalPrice != null) {
            stmt.bindString(12, zkFinalPrice);
        }
        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            stmt.bindString(13, payPrice);
        }
        String userCommission = entity.getUserCommission();
        if (userCommission != null) {
            stmt.bindString(14, userCommission);
        }
        String zhiboUrl = entity.getZhiboUrl();
        if (zhiboUrl != null) {
            stmt.bindString(15, zhiboUrl);
        }
        // addTime is a nullable Long, so unlike STATUS just below it can be left as NULL in the
        // row.
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(16, addTime.longValue());
        }
        // Status is also primitive and always bound, matching STATUS NOT NULL.
        stmt.bindLong(17, entity.getStatus());
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(18, source);
        }
        String couponLink = entity.getCouponLink();
        if (couponLink != null) {
            stmt.bindString(19, couponLink);
        }
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            stmt.bindString(20, imageInfo);
        }
        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(21, shopName);
        }
        String detailType = entity.getDetailType();
        if (detailType != null) {
            stmt.bindString(22, detailType);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(23, materialId);
        }
        String maxCommission = entity.getMaxCommission();
        if (maxCommission != null) {
            stmt.bindString(24, maxCommission);
        }
        // The Boolean is stored as 1 or 0 in an INTEGER column; null leaves the column NULL.
        // readEntity turns any non-zero value back into true, so a stored 1 reads as true and 0 as
        // false.
        Boolean overDue = entity.getOverDue();
        if (overDue != null) {
            stmt.bindLong(25, overDue.booleanValue() ? 1L : 0L);
        }
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(26, pid);
        }
        // Integer values are widened to long for bindLong; the reverse read uses getInt.
        Integer pageShowType = entity.getPageShowType();
        if (pageShowType != null) {
            stmt.bindLong(27, pageShowType.intValue());
        }
        String articleUrl = entity.getArticleUrl();
        if (articleUrl != null) {
            stmt.bindString(28, articleUrl);
        }
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(29, articleId);
        }
        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(30, publishTime);
        }
        String subsidyDesc = entity.getSubsidyDesc();
        if (subsidyDesc != null) {
            stmt.bindString(31, subsidyDesc);
        }
        Integer productType = entity.getProductType();
        if (productType != null) {
            stmt.bindLong(32, productType.intValue());
        }
        // GOODS_SIGN is the last parameter, index 33; the 33 binds here match the 33 columns in
        // createTable.
        String goodsSign = entity.getGoodsSign();
        if (goodsSign != null) {
            stmt.bindString(33, goodsSign);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsHistoryBean entity) {
        // Clearing is needed here for the same reason: the statement is reused and a skipped null
        // must not inherit the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(2, itemId.longValue());
        }
        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            stmt.bindString(3, clickUrl);
        }
        String couponAmount = entity.getCouponAmount();
        if (couponAmount != null) {
            stmt.bindString(4, couponAmount);
        }
        String couponStartTime = entity.getCouponStartTime();
        if (couponStartTime != null) {
            stmt.bindString(5, couponStartTime);
        }
        String couponEndTime = entity.getCouponEndTime();
        if (couponEndTime != null) {
            stmt.bindString(6, couponEndTime);
        }
        String couponClickUrl = entity.getCouponClickUrl();
        if (couponClickUrl != null) {
            stmt.bindString(7, couponClickUrl);
        }
        String couponShareUrl = entity.getCouponShareUrl();
        if (couponShareUrl != null) {
            stmt.bindString(8, couponShareUrl);
        }
        String shortTitle = entity.getShortTitle();
        if (shortTitle != null) {
            stmt.bindString(9, shortTitle);
        }
        stmt.bindLong(10, entity.getVolume());
        String whiteImage = entity.getWhiteImage();
        if (whiteImage != null) {
            stmt.bindString(11, whiteImage);
        }
        String zkFinalPrice = entity.getZkFinalPrice();
        if (zkFinalPrice != null) {
            stmt.bindString(12, zkFinalPrice);
        }
        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            stmt.bindString(13, payPrice);
        }
        String userCommission = entity.getUserCommission();
        if (userCommission != null) {
            stmt.bindString(14, userCommission);
        }
        String zhiboUrl = entity.getZhiboUrl();
        if (zhiboUrl != null) {
            stmt.bindString(15, zhiboUrl);
        }
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(16, addTime.longValue());
        }
        stmt.bindLong(17, entity.getStatus());
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(18, source);
        }
        String couponLink = entity.getCouponLink();
        if (couponLink != null) {
            stmt.bindString(19, couponLink);
        }
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            stmt.bindString(20, imageInfo);
        }
        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(21, shopName);
        }
        String detailType = entity.getDetailType();
        if (detailType != null) {
            stmt.bindString(22, detailType);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(23, materialId);
        }
        String maxCommission = entity.getMaxCommission();
        if (maxCommission != null) {
            stmt.bindString(24, maxCommission);
        }
        Boolean overDue = entity.getOverDue();
        if (overDue != null) {
            stmt.bindLong(25, overDue.booleanValue() ? 1L : 0L);
        }
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(26, pid);
        }
        Integer pageShowType = entity.getPageShowType();
        if (pageShowType != null) {
            stmt.bindLong(27, pageShowType.intValue());
        }
        String articleUrl = entity.getArticleUrl();
        if (articleUrl != null) {
            stmt.bindString(28, articleUrl);
        }
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(29, articleId);
        }
        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(30, publishTime);
        }
        String subsidyDesc = entity.getSubsidyDesc();
        if (subsidyDesc != null) {
            stmt.bindString(31, subsidyDesc);
        }
        Integer productType = entity.getProductType();
        if (productType != null) {
            stmt.bindLong(32, productType.intValue());
        }
        String goodsSign = entity.getGoodsSign();
        if (goodsSign != null) {
            stmt.bindString(33, goodsSign);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        if (cursor.isNull(offset + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public GoodsHistoryBean readEntity(Cursor cursor, int offset) {
        int i = offset;
        // Columns offset + 9 (VOLUME) and offset + 16 (STATUS) are read with getInt without a null
        // check, which relies on their NOT NULL constraint. Column offset + 24 is read with
        // getShort and compared with zero to rebuild the Boolean. For example, with offset 0, a
        // row whose OVER_DUE is NULL gives overDue null, and a row whose OVER_DUE is 1 gives
        // Boolean.TRUE.
        return new GoodsHistoryBean(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)), cursor.isNull(i + 1) ? null : Long.valueOf(cursor.getLong(i + 1)), cursor.isNull(i + 2) ? null : cursor.getString(i + 2), cursor.isNull(i + 3) ? null : cursor.getString(i + 3), cursor.isNull(i + 4) ? null : cursor.getString(i + 4), cursor.isNull(i + 5) ? null : cursor.getString(i + 5), cursor.isNull(i + 6) ? null : cursor.getString(i + 6), cursor.isNull(i + 7) ? null : cursor.getString(i + 7), cursor.isNull(i + 8) ? null : cursor.getString(i + 8), cursor.getInt(i + 9), cursor.isNull(i + 10) ? null : cursor.getString(i + 10), cursor.isNull(i + 11) ? null : cursor.getString(i + 11), cursor.isNull(i + 12) ? null : cursor.getString(i + 12), cursor.isNull(i + 13) ? null : cursor.getString(i + 13), cursor.isNull(i + 14) ? null : cursor.getString(i + 14), cursor.isNull(i + 15) ? null : Long.valueOf(cursor.getLong(i + 15)), cursor.getInt(i + 16), cursor.isNull(i + 17) ? null : cursor.getString(i + 17), cursor.isNull(i + 18) ? null : cursor.getString(i + 18), cursor.isNull(i + 19) ? null : cursor.getString(i + 19), cursor.isNull(i + 20) ? null : cursor.getString(i + 20), cursor.isNull(i + 21) ? null : cursor.getString(i + 21), cursor.isNull(i + 22) ? null : cursor.getString(i + 22), cursor.isNull(i + 23) ? null : cursor.getString(i + 23), cursor.isNull(i + 24) ? null : Boolean.valueOf(cursor.getShort(i + 24) != 0), cursor.isNull(i + 25) ? null : cursor.getString(i + 25), cursor.isNull(i + 26) ? null : Integer.valueOf(cursor.getInt(i + 26)), cursor.isNull(i + 27) ? null : cursor.getString(i + 27), cursor.isNull(i + 28) ? null : cursor.getString(i + 28), cursor.isNull(i + 29) ? null : cursor.getString(i + 29), cursor.isNull(i + 30) ? null : cursor.getString(i + 30), cursor.isNull(i + 31) ? null : Integer.valueOf(cursor.getInt(i + 31)), cursor.isNull(i + 32) ? null : cursor.getString(i + 32));
    }

    @Override
    public void readEntity(Cursor cursor, GoodsHistoryBean entity, int offset) {
        int i = offset;
        // str stays null unless GOODS_SIGN holds a value, so a NULL column clears goodsSign on the
        // entity.
        String str = null;
        entity.setId(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)));
        entity.setItemId(cursor.isNull(i + 1) ? null : Long.valueOf(cursor.getLong(i + 1)));
        entity.setClickUrl(cursor.isNull(i + 2) ? null : cursor.getString(i + 2));
        entity.setCouponAmount(cursor.isNull(i + 3) ? null : cursor.getString(i + 3));
        entity.setCouponStartTime(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        entity.setCouponEndTime(cursor.isNull(i + 5) ? null : cursor.getString(i + 5));
        entity.setCouponClickUrl(cursor.isNull(i + 6) ? null : cursor.getString(i + 6));
        entity.setCouponShareUrl(cursor.isNull(i + 7) ? null : cursor.getString(i + 7));
        entity.setShortTitle(cursor.isNull(i + 8) ? null : cursor.getString(i + 8));
        entity.setVolume(cursor.getInt(i + 9));
        entity.setWhiteImage(cursor.isNull(i + 10) ? null : cursor.getString(i + 10));
        entity.setZkFinalPrice(cursor.isNull(i + 11) ? null : cursor.getString(i + 11));
        entity.setPayPrice(cursor.isNull(i + 12) ? null : cursor.getString(i + 12));
        entity.setUserCommission(cursor.isNull(i + 13) ? null : cursor.getString(i + 13));
        entity.setZhiboUrl(cursor.isNull(i + 14) ? null : cursor.getString(i + 14));
        entity.setAddTime(cursor.isNull(i + 15) ? null : Long.valueOf(cursor.getLong(i + 15)));
        entity.setStatus(cursor.getInt(i + 16));
        entity.setSource(cursor.isNull(i + 17) ? null : cursor.getString(i + 17));
        entity.setCouponLink(cursor.isNull(i + 18) ? null : cursor.getString(i + 18));
        entity.setImageInfo(cursor.isNull(i + 19) ? null : cursor.getString(i + 19));
        entity.setShopName(cursor.isNull(i + 20) ? null : cursor.getString(i + 20));
        entity.setDetailType(cursor.isNull(i + 21) ? null : cursor.getString(i + 21));
        entity.setMaterialId(cursor.isNull(i + 22) ? null : cursor.getString(i + 22));
        entity.setMaxCommission(cursor.isNull(i + 23) ? null : cursor.getString(i + 23));
        entity.setOverDue(cursor.isNull(i + 24) ? null : Boolean.valueOf(cursor.getShort(i + 24) != 0));
        entity.setPid(cursor.isNull(i + 25) ? null : cursor.getString(i + 25));
        entity.setPageShowType(cursor.isNull(i + 26) ? null : Integer.valueOf(cursor.getInt(i + 26)));
        entity.setArticleUrl(cursor.isNull(i + 27) ? null : cursor.getString(i + 27));
        entity.setArticleId(cursor.isNull(i + 28) ? null : cursor.getString(i + 28));
        entity.setPublishTime(cursor.isNull(i + 29) ? null : cursor.getString(i + 29));
        entity.setSubsidyDesc(cursor.isNull(i + 30) ? null : cursor.getString(i + 30));
        entity.setProductType(cursor.isNull(i + 31) ? null : Integer.valueOf(cursor.getInt(i + 31)));
        if (!cursor.isNull(i + 32)) {
            str = cursor.getString(i + 32);
        }
        entity.setGoodsSign(str);
    }

    @Override
    protected final Long updateKeyAfterInsert(GoodsHistoryBean entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(GoodsHistoryBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GoodsHistoryBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // Column metadata: ordinal, Java type, property name, primary key flag, column name
    public static class Properties {
        /**
         * The first argument is the ordinal, which must equal the column's position in createTable
         * and its cursor index minus offset. Id is the only property flagged as primary key, and
         * it maps to _id rather than an upper-case name.
         */
        public static final Property Id = new Property(0, Long.class, "Id", true, "_id");
        public static final Property ItemId = new Property(1, Long.class, "ItemId", false, "ITEM_ID");
        public static final Property ClickUrl = new Property(2, String.class, "ClickUrl", false, "CLICK_URL");
        public static final Property CouponAmount = new Property(3, String.class, "CouponAmount", false, "COUPON_AMOUNT");
        public static final Property CouponStartTime = new Property(4, String.class, "CouponStartTime", false, "COUPON_START_TIME");
        public static final Property CouponEndTime = new Property(5, String.class, "CouponEndTime", false, "COUPON_END_TIME");
        public static final Property CouponClickUrl = new Property(6, String.class, "CouponClickUrl", false, "COUPON_CLICK_URL");
        public static final Property CouponShareUrl = new Property(7, String.class, "CouponShareUrl", false, "COUPON_SHARE_URL");
        public static final Property ShortTitle = new Property(8, String.class, "ShortTitle", false, "SHORT_TITLE");
        /**
         * Declared as int.class rather than Integer.class, matching the primitive getter and the
         * NOT NULL column.
         */
        public static final Property Volume = new Property(9, int.class, "Volume", false, "VOLUME");
        public static final Property WhiteImage = new Property(10, String.class, "WhiteImage", false, "WHITE_IMAGE");
        public static final Property ZkFinalPrice = new Property(11, String.class, "ZkFinalPrice", false, "ZK_FINAL_PRICE");
        public static final Property PayPrice = new Property(12, String.class, "PayPrice", false, "PAY_PRICE");
        public static final Property UserCommission = new Property(13, String.class, "UserCommission", false, "USER_COMMISSION");
        public static final Property ZhiboUrl = new Property(14, String.class, "ZhiboUrl", false, "ZHIBO_URL");
        /**
         * The property name string is used as written; AddTime and Status pass lower-case names
         * while most others start upper-case. Queries use the column name in the last argument.
         */
        public static final Property AddTime = new Property(15, Long.class, "addTime", false, "ADD_TIME");
        public static final Property Status = new Property(16, int.class, "status", false, "STATUS");
        public static final Property Source = new Property(17, String.class, "Source", false, "SOURCE");
        public static final Property CouponLink = new Property(18, String.class, "CouponLink", false, "COUPON_LINK");
        public static final Property ImageInfo = new Property(19, String.class, "ImageInfo", false, "IMAGE_INFO");
        public static final Property ShopName = new Property(20, String.class, "ShopName", false, "SHOP_NAME");
        public static final Property DetailType = new Property(21, String.class, "detailType", false, "DETAIL_TYPE");
        public static final Property MaterialId = new Property(22, String.class, "materialId", false, "MATERIAL_ID");
        public static final Property MaxCommission = new Property(23, String.class, "MaxCommission", false, "MAX_COMMISSION");
        /**
         * The Java type is Boolean while the column type is INTEGER; the 1/0 conversion happens in
         * bindValues and readEntity, not here.
         */
        public static final Property OverDue = new Property(24, Boolean.class, "overDue", false, "OVER_DUE");
        public static final Property Pid = new Property(25, String.class, "Pid", false, "PID");
        public static final Property PageShowType = new Property(26, Integer.class, "PageShowType", false, "PAGE_SHOW_TYPE");
        public static final Property ArticleUrl = new Property(27, String.class, "ArticleUrl", false, "ARTICLE_URL");
        public static final Property ArticleId = new Property(28, String.class, "ArticleId", false, "ARTICLE_ID");
        public static final Property PublishTime = new Property(29, String.class, "PublishTime", false, "PUBLISH_TIME");
        public static final Property SubsidyDesc = new Property(30, String.class, "SubsidyDesc", false, "SUBSIDY_DESC");
        /**
         * A nullable Integer, unlike Volume and Status, so PRODUCT_TYPE can hold NULL and reads
         * back as null.
         */
        public static final Property ProductType = new Property(31, Integer.class, "ProductType", false, "PRODUCT_TYPE");
        /**
         * Ordinal 32 is the last one, giving 33 properties for the 33 table columns.
         */
        public static final Property GoodsSign = new Property(32, String.class, "GoodsSign", false, "GOODS_SIGN");
    }
}
