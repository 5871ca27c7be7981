/*
 * Maps the stored goods record type to and from rows of a 32-column SQLite table through
 * greenDAO's AbstractDao. Properties lists each column with an ordinal that fixes its place in
 * three parallel sequences: the CREATE TABLE column list, the 1-based bind index used when writing
 * (ordinal plus one), and the cursor column read at offset plus ordinal. Writing goes through one
 * of the two bindValues overloads, after which updateKeyAfterInsert copies the new row id back
 * into the entity. Reading goes through readKey and the two readEntity methods. Any column added,
 * removed or reordered must be changed in all of these places together, or values land in the
 * wrong columns or fields.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.CollectGoodsInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, taken from the _id column; a null key means the entity has no id yet,
 * which is what hasKey tests.
 */
public class CollectGoodsInfoDao extends AbstractDao<CollectGoodsInfo, Long> {
    /**
     * Must equal the quoted table name in createTable and dropTable, which repeat it as string
     * literals instead of using this constant.
     */
    public static final String TABLENAME = "COLLECT_GOODS_INFO";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal is the index used throughout this class, so GoodsSign at ordinal 31 is bound at
     * index 32 and read from cursor column offset + 31.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the _id column, which SQLite fills
         * through AUTOINCREMENT when no id is bound.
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
         * Integer.TYPE marks a primitive int field. Volume and Status are the only two such
         * properties, and both columns are NOT NULL, so both are always bound and read without a
         * null check.
         */
        public static final Property Volume = new Property(9, Integer.TYPE, "Volume", false, "VOLUME");
        public static final Property WhiteImage = new Property(10, String.class, "WhiteImage", false, "WHITE_IMAGE");
        public static final Property ZkFinalPrice = new Property(11, String.class, "ZkFinalPrice", false, "ZK_FINAL_PRICE");
        public static final Property PayPrice = new Property(12, String.class, "PayPrice", false, "PAY_PRICE");
        public static final Property UserCommission = new Property(13, String.class, "UserCommission", false, "USER_COMMISSION");
        public static final Property ZhiboUrl = new Property(14, String.class, "ZhiboUrl", false, "ZHIBO_URL");
        /**
         * Stored in an INTEGER column but nullable, since the field is a boxed Long.
         */
        public static final Property AddTime = new Property(15, Long.class, "addTime", false, "ADD_TIME");
        public static final Property Status = new Property(16, Integer.TYPE, "status", false, "STATUS");
        public static final Property Source = new Property(17, String.class, "Source", false, "SOURCE");
        public static final Property CouponLink = new Property(18, String.class, "CouponLink", false, "COUPON_LINK");
        public static final Property ImageInfo = new Property(19, String.class, "ImageInfo", false, "IMAGE_INFO");
        public static final Property ShopName = new Property(20, String.class, "ShopName", false, "SHOP_NAME");
        public static final Property DetailType = new Property(21, String.class, "detailType", false, "DETAIL_TYPE");
        public static final Property MaterialId = new Property(22, String.class, "materialId", false, "MATERIAL_ID");
        public static final Property MaxCommission = new Property(23, String.class, "MaxCommission", false, "MAX_COMMISSION");
        /**
         * Boolean kept in an INTEGER column as 1 or 0; a null Boolean leaves the column NULL, so
         * the field has three possible states.
         */
        public static final Property OverDue = new Property(24, Boolean.class, "overDue", false, "OVER_DUE");
        /**
         * Boxed Integer, unlike Volume and Status, so a missing product type is kept as NULL
         * rather than 0.
         */
        public static final Property ProductType = new Property(25, Integer.class, "ProductType", false, "PRODUCT_TYPE");
        public static final Property Pid = new Property(26, String.class, "Pid", false, "PID");
        public static final Property ArticleUrl = new Property(27, String.class, "ArticleUrl", false, "ARTICLE_URL");
        public static final Property ArticleId = new Property(28, String.class, "ArticleId", false, "ARTICLE_ID");
        public static final Property PublishTime = new Property(29, String.class, "PublishTime", false, "PUBLISH_TIME");
        public static final Property SubsidyDesc = new Property(30, String.class, "SubsidyDesc", false, "SUBSIDY_DESC");
        /**
         * Last property; ordinals 0 through 31 give 32 columns in all.
         */
        public static final Property GoodsSign = new Property(31, String.class, "GoodsSign", false, "GOODS_SIGN");
    }

    /**
     * Builds the DAO from its config alone; the overload below also hands a session to the base
     * class.
     */
    public CollectGoodsInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to AbstractDao along with the config.
     */
    public CollectGoodsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds and runs the CREATE TABLE statement, whose column list is written in Property order,
     * ordinal 0 through 31; keep the two in step when editing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        // With ifNotExists false an existing table makes execSQL fail; with true the call does
        // nothing when the table already exists.
        builder.append(ifNotExists ? "IF NOT EXISTS " : "");
        // ITEM_ID is UNIQUE, so SQLite rejects a plain insert of a second row carrying the same
        // non-null item id, while several NULL item ids are still allowed. VOLUME and STATUS are
        // the only columns declared NOT NULL.
        builder.append("\"COLLECT_GOODS_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ITEM_ID\" INTEGER UNIQUE ,\"CLICK_URL\" TEXT,\"COUPON_AMOUNT\" TEXT,\"COUPON_START_TIME\" TEXT,\"COUPON_END_TIME\" TEXT,\"COUPON_CLICK_URL\" TEXT,\"COUPON_SHARE_URL\" TEXT,\"SHORT_TITLE\" TEXT,\"VOLUME\" INTEGER NOT NULL ,\"WHITE_IMAGE\" TEXT,\"ZK_FINAL_PRICE\" TEXT,\"PAY_PRICE\" TEXT,\"USER_COMMISSION\" TEXT,\"ZHIBO_URL\" TEXT,\"ADD_TIME\" INTEGER,\"STATUS\" INTEGER NOT NULL ,\"SOURCE\" TEXT,\"COUPON_LINK\" TEXT,\"IMAGE_INFO\" TEXT,\"SHOP_NAME\" TEXT,\"DETAIL_TYPE\" TEXT,\"MATERIAL_ID\" TEXT,\"MAX_COMMISSION\" TEXT,\"OVER_DUE\" INTEGER,\"PRODUCT_TYPE\" INTEGER,\"PID\" TEXT,\"ARTICLE_URL\" TEXT,\"ARTICLE_ID\" TEXT,\"PUBLISH_TIME\" TEXT,\"SUBSIDY_DESC\" TEXT,\"GOODS_SIGN\" TEXT);");
        db.execSQL(builder.toString());
    }

    /**
     * Fills the insert or update statement from the entity, parameter n holding the Property with
     * ordinal n - 1. This overload and the SQLiteStatement one below must stay identical in order
     * and null handling.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, CollectGoodsInfo entity) {
        // Clearing first matters if the statement is reused: a field that is null now would
        // otherwise keep the value bound for the previous entity instead of becoming NULL.
        statement.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so _id receives NULL and SQLite assigns the next
        // AUTOINCREMENT value; a set id is written as given.
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        Long itemId = entity.getItemId();
        if (itemId != null) {
            statement.bindLong(2, itemId.longValue());
        }
        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            statement.bindString(3, clickUrl);
        }
        String couponAmount = entity.getCouponAmount();
        if (couponAmount != null) {
            statement.bindString(4, couponAmount);
        }
        String couponStartTime = entity.getCouponStartTime();
        if (couponStartTime != null) {
            statement.bindString(5, couponStartTime);
        }
        String couponEndTime = entity.getCouponEndTime();
        if (couponEndTime != null) {
            statement.bindString(6, couponEndTime);
        }
        String couponClickUrl = entity.getCouponClickUrl();
        if (couponClickUrl != null) {
            statement.bindString(7, couponClickUrl);
        }
        String couponShareUrl = entity.getCouponShareUrl();
        if (couponShareUrl != null) {
            statement.bindString(8, couponShareUrl);
        }
        String shortTitle = entity.getShortTitle();
        if (shortTitle != null) {
            statement.bindString(9, shortTitle);
        }
        // Primitive int bound without a null check, so a volume of 0 is stored as 0, never NULL.
        statement.bindLong(10, entity.getVolume());
        String whiteImage = entity.getWhiteImage();
        if (whiteImage != null) {
            statement.bindString(11, whiteImage);
        }
        String zkFinalPrice = entity.getZkFinalPrice();
        if (zkFinalPrice != null) {
            statement.bindString(12, zkFinalPrice);
        }
        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            statement.bindString(13, payPrice);
        }
        String userCommission = entity.getUserCommission();
        if (userCommission != null) {
            statement.bindString(14, userCommission);
        }
        String zhiboUrl = entity.getZhiboUrl();
        if (zhiboUrl != null) {
            statement.bindString(15, zhiboUrl);
        }
        // ADD_TIME is nullable, so a null add time is left unbound and stored as NULL rather than
        // 0.
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            statement.bindLong(16, addTime.longValue());
        }
        // Status is primitive like volume, which keeps the NOT NULL STATUS column satisfied.
        statement.bindLong(17, entity.getStatus());
        String source = entity.getSource();
        if (source != null) {
            statement.bindString(18, source);
        }
        String couponLink = entity.getCouponLink();
        if (couponLink != null) {
            statement.bindString(19, couponLink);
        }
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            statement.bindString(20, imageInfo);
        }
        String shopName = entity.getShopName();
        if (shopName != null) {
            statement.bindString(21, shopName);
        }
        String detailType = entity.getDetailType();
        if (detailType != null) {
            statement.bindString(22, detailType);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            statement.bindString(23, materialId);
        }
        String maxCommission = entity.getMaxCommission();
        if (maxCommission != null) {
            statement.bindString(24, maxCommission);
        }
        Boolean overDue = entity.getOverDue();
        if (overDue != null) {
            // Converted to 1 for true and 0 for false because the column is INTEGER.
            statement.bindLong(25, overDue.booleanValue() ? 1L : 0L);
        }
        Integer productType = entity.getProductType();
        if (productType != null) {
            // The Integer is widened to long for bindLong; null skips binding, so the column stays
            // NULL.
            statement.bindLong(26, productType.intValue());
        }
        String pid = entity.getPid();
        if (pid != null) {
            statement.bindString(27, pid);
        }
        String articleUrl = entity.getArticleUrl();
        if (articleUrl != null) {
            statement.bindString(28, articleUrl);
        }
        String articleId = entity.getArticleId();
        if (articleId != null) {
            statement.bindString(29, articleId);
        }
        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            statement.bindString(30, publishTime);
        }
        String subsidyDesc = entity.getSubsidyDesc();
        if (subsidyDesc != null) {
            statement.bindString(31, subsidyDesc);
        }
        String goodsSign = entity.getGoodsSign();
        if (goodsSign != null) {
            // Index 32 is the last parameter, matching the final column GOODS_SIGN at ordinal 31.
            statement.bindString(32, goodsSign);
        }
    }

    /**
     * Drops the table and all its rows. With ifExists false, dropping a table that does not exist
     * makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"COLLECT_GOODS_INFO\"");
        db.execSQL(builder.toString());
    }

    /**
     * Reads only the _id value at the given offset, returning null when that column is NULL so
     * callers can tell an unkeyed row from id 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        int i = offset + 0;
        if (cursor.isNull(i)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(i));
    }

    /**
     * Same binding as the DatabaseStatement overload, written against Android's SQLiteStatement;
     * any column change must be applied to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, CollectGoodsInfo entity) {
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        Long itemId = entity.getItemId();
        if (itemId != null) {
            statement.bindLong(2, itemId.longValue());
        }
        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            statement.bindString(3, clickUrl);
        }
        String couponAmount = entity.getCouponAmount();
        if (couponAmount != null) {
            statement.bindString(4, couponAmount);
        }
        String couponStartTime = entity.getCouponStartTime();
        if (couponStartTime != null) {
            statement.bindString(5, couponStartTime);
        }
        String couponEndTime = entity.getCouponEndTime();
        if (couponEndTime != null) {
            statement.bindString(6, couponEndTime);
        }
        String couponClickUrl = entity.getCouponClickUrl();
        if (couponClickUrl != null) {
            statement.bindString(7, couponClickUrl);
        }
        String couponShareUrl = entity.getCouponShareUrl();
        if (couponShareUrl != null) {
            statement.bindString(8, couponShareUrl);
        }
        String shortTitle = entity.getShortTitle();
        if (shortTitle != null) {
            statement.bindString(9, shortTitle);
        }
        statement.bindLong(10, entity.getVolume());
        String whiteImage = entity.getWhiteImage();
        if (whiteImage != null) {
            statement.bindString(11, whiteImage);
        }
        String zkFinalPrice = entity.getZkFinalPrice();
        if (zkFinalPrice != null) {
            statement.bindString(12, zkFinalPrice);
        }
        String payPrice = entity.getPayPrice();
        if (payPrice != null) {
            statement.bindString(13, payPrice);
        }
        String userCommission = entity.getUserCommission();
        if (userCommission != null) {
            statement.bindString(14, userCommission);
        }
        String zhiboUrl = entity.getZhiboUrl();
        if (zhiboUrl != null) {
            statement.bindString(15, zhiboUrl);
        }
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            statement.bindLong(16, addTime.longValue());
        }
        statement.bindLong(17, entity.getStatus());
        String source = entity.getSource();
        if (source != null) {
            statement.bindString(18, source);
        }
        String couponLink = entity.getCouponLink();
        if (couponLink != null) {
            statement.bindString(19, couponLink);
        }
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            statement.bindString(20, imageInfo);
        }
        String shopName = entity.getShopName();
        if (shopName != null) {
            statement.bindString(21, shopName);
        }
        String detailType = entity.getDetailType();
        if (detailType != null) {
            statement.bindString(22, detailType);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            statement.bindString(23, materialId);
        }
        String maxCommission = entity.getMaxCommission();
        if (maxCommission != null) {
            statement.bindString(24, maxCommission);
        }
        Boolean overDue = entity.getOverDue();
        if (overDue != null) {
            statement.bindLong(25, overDue.booleanValue() ? 1L : 0L);
        }
        Integer productType = entity.getProductType();
        if (productType != null) {
            statement.bindLong(26, productType.intValue());
        }
        String pid = entity.getPid();
        if (pid != null) {
            statement.bindString(27, pid);
        }
        String articleUrl = entity.getArticleUrl();
        if (articleUrl != null) {
            statement.bindString(28, articleUrl);
        }
        String articleId = entity.getArticleId();
        if (articleId != null) {
            statement.bindString(29, articleId);
        }
        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            statement.bindString(30, publishTime);
        }
        String subsidyDesc = entity.getSubsidyDesc();
        if (subsidyDesc != null) {
            statement.bindString(31, subsidyDesc);
        }
        String goodsSign = entity.getGoodsSign();
        if (goodsSign != null) {
            statement.bindString(32, goodsSign);
        }
    }

    /**
     * Creates a new entity from the cursor row. It reads columns offset through offset + 31 in
     * ordinal order and passes them to the constructor in that same order. The offset lets the row
     * hold other columns before this entity's: with offset 5, _id comes from column 5 and
     * GOODS_SIGN from column 36.
     */
    @Override
    public CollectGoodsInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL column becomes null in the boxed field rather
        // than whatever getLong returns for it.
        Long valueOf = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        Long valueOf2 = cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1));
        String string = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        String string2 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        String string3 = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        String string4 = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        String string5 = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        String string6 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        String string7 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        // Volume is read with getInt directly, with no null branch, because its column is NOT
        // NULL.
        int i = cursor.getInt(offset + 9);
        String string8 = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        String string9 = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        String string10 = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        String string11 = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        String string12 = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        Long valueOf3 = cursor.isNull(offset + 15) ? null : Long.valueOf(cursor.getLong(offset + 15));
        // Status, like volume, is read without an isNull check.
        int i2 = cursor.getInt(offset + 16);
        String string13 = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        String string14 = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        String string15 = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        String string16 = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        String string17 = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        String string18 = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        String string19 = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        // Any non-zero stored value reads as true: 1 or 2 give true, and 0 gives false.
        Boolean valueOf4 = cursor.isNull(offset + 24) ? null : Boolean.valueOf(cursor.getShort(offset + 24) != 0);
        Integer valueOf5 = cursor.isNull(offset + 25) ? null : Integer.valueOf(cursor.getInt(offset + 25));
        String string20 = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        String string21 = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
        String string22 = cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28);
        String string23 = cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29);
        String string24 = cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30);
        // GOODS_SIGN, the 32nd argument, is read inline. The argument order must match the
        // CollectGoodsInfo constructor's parameters exactly, because many neighbouring parameters
        // are Strings and a swap would still compile.
        return new CollectGoodsInfo(valueOf, valueOf2, string, string2, string3, string4, string5, string6, string7, i, string8, string9, string10, string11, string12, valueOf3, i2, string13, string14, string15, string16, string17, string18, string19, valueOf4, valueOf5, string20, string21, string22, string23, string24, cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
    }

    /**
     * Overwrites every field of an existing entity from the cursor row, using the same positions
     * as the other readEntity. The entity keeps its object identity, while all its values,
     * including the id, come from the row.
     */
    @Override
    public void readEntity(Cursor cursor, CollectGoodsInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setItemId(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        // Holds the goods sign for the final setter; it stays null unless column offset + 31 has a
        // value.
        String str = null;
        entity.setClickUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCouponAmount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCouponStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCouponEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCouponClickUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCouponShareUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShortTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Set even when the row value is 0, which replaces any earlier volume in the entity.
        entity.setVolume(cursor.getInt(offset + 9));
        entity.setWhiteImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setZkFinalPrice(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPayPrice(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserCommission(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setZhiboUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAddTime(cursor.isNull(offset + 15) ? null : Long.valueOf(cursor.getLong(offset + 15)));
        entity.setStatus(cursor.getInt(offset + 16));
        entity.setSource(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCouponLink(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImageInfo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setShopName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDetailType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMaterialId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMaxCommission(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOverDue(cursor.isNull(offset + 24) ? null : Boolean.valueOf(cursor.getShort(offset + 24) != 0));
        entity.setProductType(cursor.isNull(offset + 25) ? null : Integer.valueOf(cursor.getInt(offset + 25)));
        entity.setPid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setArticleUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setArticleId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPublishTime(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSubsidyDesc(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        if (!cursor.isNull(offset + 31)) {
            str = cursor.getString(offset + 31);
        }
        // Always called, so a NULL column clears a goods sign the entity held before.
        entity.setGoodsSign(str);
    }

    /**
     * Called after an insert with the row id SQLite produced. It writes the id into the entity, so
     * later updates and deletes can find the row, and returns the id as the key. For example, when
     * no id was bound and the largest _id used so far is 7, rowId is 8.
     */
    @Override
    protected final Long updateKeyAfterInsert(CollectGoodsInfo entity, long rowId) {
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    /**
     * Returns null both for a null entity and for an entity that has no id yet.
     */
    @Override
    public Long getKey(CollectGoodsInfo entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(CollectGoodsInfo entity) {
        // True once an id is set, by the caller or by updateKeyAfterInsert. Unlike getKey it does
        // not accept a null entity, because it calls getId directly.
        return entity.getId() != null;
    }

    /**
     * Returns true, telling the base class that entities of this type may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
