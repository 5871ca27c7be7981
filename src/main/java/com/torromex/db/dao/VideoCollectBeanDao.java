/*
 * Maps VideoCollectBean objects to rows of the VIDEO_COLLECT_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. Four things describe the same 25-column layout and must
 * change together when a column is added or moved: the Properties ordinals, the column order in
 * createTable, the bind positions (ordinal plus one) and the cursor reads (offset plus ordinal).
 * On insert or update the base class has bindValues fill a prepared statement. After an insert it
 * calls updateKeyAfterInsert to write the new row id back into the entity. When loading, readKey
 * and readEntity take values from a cursor positioned on a row, keeping SQL NULL as Java null.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.VideoCollectBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "VIDEO_COLLECT_BEAN".
*/
public class VideoCollectBeanDao extends AbstractDao<VideoCollectBean, Long> {

    /**
     * Table name; it must match the quoted name used in createTable and dropTable, or queries
     * would address a different table than the one the schema creates.
     */
    public static final String TABLENAME = "VIDEO_COLLECT_BEAN";

    /**
     * Properties of entity VideoCollectBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, used as the cursor offset and, plus
         * one, as the bind position. The true flag marks _id as the primary key that getKey,
         * hasKey and updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Backed by a UNIQUE column, so two rows with the same non-null ProductUrl cannot both
         * exist and a plain insert of a duplicate fails with a constraint error. SQLite still
         * allows any number of rows whose ProductUrl is NULL.
         */
        public final static Property ProductUrl = new Property(1, String.class, "ProductUrl", false, "PRODUCT_URL");
        public final static Property Descr = new Property(2, String.class, "Descr", false, "DESCR");
        public final static Property VideoUrl = new Property(3, String.class, "VideoUrl", false, "VIDEO_URL");
        public final static Property VideoCover = new Property(4, String.class, "VideoCover", false, "VIDEO_COVER");
        /**
         * ImgWidth, ImgHeight and PraiseCount are Integer in Java but stored as SQLite INTEGER:
         * they are widened and bound with bindLong, then read back with getInt.
         */
        public final static Property ImgWidth = new Property(5, Integer.class, "ImgWidth", false, "IMG_WIDTH");
        public final static Property ImgHeight = new Property(6, Integer.class, "ImgHeight", false, "IMG_HEIGHT");
        public final static Property PraiseCount = new Property(7, Integer.class, "PraiseCount", false, "PRAISE_COUNT");
        public final static Property ImgUrl = new Property(8, String.class, "ImgUrl", false, "IMG_URL");
        public final static Property HeadIcon = new Property(9, String.class, "HeadIcon", false, "HEAD_ICON");
        public final static Property Nick = new Property(10, String.class, "Nick", false, "NICK");
        public final static Property Volume = new Property(11, String.class, "Volume", false, "VOLUME");
        public final static Property Title = new Property(12, String.class, "Title", false, "TITLE");
        public final static Property ProductId = new Property(13, String.class, "ProductId", false, "PRODUCT_ID");
        public final static Property ProductImg = new Property(14, String.class, "ProductImg", false, "PRODUCT_IMG");
        public final static Property ZkFinalPrice = new Property(15, String.class, "ZkFinalPrice", false, "ZK_FINAL_PRICE");
        public final static Property PayPrice = new Property(16, String.class, "PayPrice", false, "PAY_PRICE");
        public final static Property UserCommission = new Property(17, String.class, "UserCommission", false, "USER_COMMISSION");
        public final static Property ProductSource = new Property(18, String.class, "ProductSource", false, "PRODUCT_SOURCE");
        public final static Property CouponFee = new Property(19, String.class, "CouponFee", false, "COUPON_FEE");
        public final static Property CouponStartTime = new Property(20, String.class, "CouponStartTime", false, "COUPON_START_TIME");
        public final static Property CouponEndTime = new Property(21, String.class, "CouponEndTime", false, "COUPON_END_TIME");
        /**
         * AddTime is the only non-key Long column; it binds with bindLong at position 23 and reads
         * with getLong at offset 22, so unlike the Integer columns it keeps the full 64-bit range.
         */
        public final static Property AddTime = new Property(22, Long.class, "AddTime", false, "ADD_TIME");
        public final static Property Source = new Property(23, String.class, "Source", false, "SOURCE");
        public final static Property Pid = new Property(24, String.class, "Pid", false, "PID");
    }


    /**
     * Constructor without a session; the DaoConfig carries the table and column metadata the base
     * class works from.
     */
    public VideoCollectBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that hands both the config and the owning DaoSession to AbstractDao.
     */
    public VideoCollectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing. When it is false a second
        // call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign ids larger than any used before, so ids of
        // deleted rows are not handed out again; every column other than _id accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_COLLECT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_URL\" TEXT UNIQUE ," + // 1: ProductUrl
                "\"DESCR\" TEXT," + // 2: Descr
                "\"VIDEO_URL\" TEXT," + // 3: VideoUrl
                "\"VIDEO_COVER\" TEXT," + // 4: VideoCover
                "\"IMG_WIDTH\" INTEGER," + // 5: ImgWidth
                "\"IMG_HEIGHT\" INTEGER," + // 6: ImgHeight
                "\"PRAISE_COUNT\" INTEGER," + // 7: PraiseCount
                "\"IMG_URL\" TEXT," + // 8: ImgUrl
                "\"HEAD_ICON\" TEXT," + // 9: HeadIcon
                "\"NICK\" TEXT," + // 10: Nick
                "\"VOLUME\" TEXT," + // 11: Volume
                "\"TITLE\" TEXT," + // 12: Title
                "\"PRODUCT_ID\" TEXT," + // 13: ProductId
                "\"PRODUCT_IMG\" TEXT," + // 14: ProductImg
                "\"ZK_FINAL_PRICE\" TEXT," + // 15: ZkFinalPrice
                "\"PAY_PRICE\" TEXT," + // 16: PayPrice
                "\"USER_COMMISSION\" TEXT," + // 17: UserCommission
                "\"PRODUCT_SOURCE\" TEXT," + // 18: ProductSource
                "\"COUPON_FEE\" TEXT," + // 19: CouponFee
                "\"COUPON_START_TIME\" TEXT," + // 20: CouponStartTime
                "\"COUPON_END_TIME\" TEXT," + // 21: CouponEndTime
                "\"ADD_TIME\" INTEGER," + // 22: AddTime
                "\"SOURCE\" TEXT," + // 23: Source
                "\"PID\" TEXT);"); // 24: Pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an error; with true it is a no-op.
        // Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_COLLECT_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement for insert or update with the entity's 25 fields at
     * positions 1 to 25, in the same order as the columns in createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoCollectBean entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is written as SQL NULL rather than keeping a value left from an earlier use of the
        // statement.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so on insert SQLite assigns a fresh row id; a
        // non-null id is written exactly as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A ProductUrl already stored in another row makes this insert fail on the UNIQUE
        // constraint, while a null ProductUrl never conflicts.
        String ProductUrl = entity.getProductUrl();
        if (ProductUrl != null) {
            stmt.bindString(2, ProductUrl);
        }
 
        String Descr = entity.getDescr();
        if (Descr != null) {
            stmt.bindString(3, Descr);
        }
 
        String VideoUrl = entity.getVideoUrl();
        if (VideoUrl != null) {
            stmt.bindString(4, VideoUrl);
        }
 
        String VideoCover = entity.getVideoCover();
        if (VideoCover != null) {
            stmt.bindString(5, VideoCover);
        }
 
        // Integer values are widened to long for binding; for example an ImgWidth of 720 is stored
        // as the INTEGER 720 and read back by getInt as 720.
        Integer ImgWidth = entity.getImgWidth();
        if (ImgWidth != null) {
            stmt.bindLong(6, ImgWidth);
        }
 
        Integer ImgHeight = entity.getImgHeight();
        if (ImgHeight != null) {
            stmt.bindLong(7, ImgHeight);
        }
 
        Integer PraiseCount = entity.getPraiseCount();
        if (PraiseCount != null) {
            stmt.bindLong(8, PraiseCount);
        }
 
        String ImgUrl = entity.getImgUrl();
        if (ImgUrl != null) {
            stmt.bindString(9, ImgUrl);
        }
 
        String HeadIcon = entity.getHeadIcon();
        if (HeadIcon != null) {
            stmt.bindString(10, HeadIcon);
        }
 
        String Nick = entity.getNick();
        if (Nick != null) {
            stmt.bindString(11, Nick);
        }
 
        String Volume = entity.getVolume();
        if (Volume != null) {
            stmt.bindString(12, Volume);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(13, Title);
        }
 
        String ProductId = entity.getProductId();
        if (ProductId != null) {
            stmt.bindString(14, ProductId);
        }
 
        String ProductImg = entity.getProductImg();
        if (ProductImg != null) {
            stmt.bindString(15, ProductImg);
        }
 
        String ZkFinalPrice = entity.getZkFinalPrice();
        if (ZkFinalPrice != null) {
            stmt.bindString(16, ZkFinalPrice);
        }
 
        String PayPrice = entity.getPayPrice();
        if (PayPrice != null) {
            stmt.bindString(17, PayPrice);
        }
 
        String UserCommission = entity.getUserCommission();
        if (UserCommission != null) {
            stmt.bindString(18, UserCommission);
        }
 
        String ProductSource = entity.getProductSource();
        if (ProductSource != null) {
            stmt.bindString(19, ProductSource);
        }
 
        String CouponFee = entity.getCouponFee();
        if (CouponFee != null) {
            stmt.bindString(20, CouponFee);
        }
 
        String CouponStartTime = entity.getCouponStartTime();
        if (CouponStartTime != null) {
            stmt.bindString(21, CouponStartTime);
        }
 
        String CouponEndTime = entity.getCouponEndTime();
        if (CouponEndTime != null) {
            stmt.bindString(22, CouponEndTime);
        }
 
        Long AddTime = entity.getAddTime();
        if (AddTime != null) {
            stmt.bindLong(23, AddTime);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(24, Source);
        }
 
        // Pid has ordinal 24 and so binds at position 25, the last placeholder; every bind index
        // here is the Properties ordinal plus one.
        String Pid = entity.getPid();
        if (Pid != null) {
            stmt.bindString(25, Pid);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but on a raw Android SQLiteStatement. The
     * two must be kept in step, field for field and position for position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoCollectBean entity) {
        // Same reset as in the other overload, so that skipped null fields end up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ProductUrl = entity.getProductUrl();
        if (ProductUrl != null) {
            stmt.bindString(2, ProductUrl);
        }
 
        String Descr = entity.getDescr();
        if (Descr != null) {
            stmt.bindString(3, Descr);
        }
 
        String VideoUrl = entity.getVideoUrl();
        if (VideoUrl != null) {
            stmt.bindString(4, VideoUrl);
        }
 
        String VideoCover = entity.getVideoCover();
        if (VideoCover != null) {
            stmt.bindString(5, VideoCover);
        }
 
        Integer ImgWidth = entity.getImgWidth();
        if (ImgWidth != null) {
            stmt.bindLong(6, ImgWidth);
        }
 
        Integer ImgHeight = entity.getImgHeight();
        if (ImgHeight != null) {
            stmt.bindLong(7, ImgHeight);
        }
 
        Integer PraiseCount = entity.getPraiseCount();
        if (PraiseCount != null) {
            stmt.bindLong(8, PraiseCount);
        }
 
        String ImgUrl = entity.getImgUrl();
        if (ImgUrl != null) {
            stmt.bindString(9, ImgUrl);
        }
 
        String HeadIcon = entity.getHeadIcon();
        if (HeadIcon != null) {
            stmt.bindString(10, HeadIcon);
        }
 
        String Nick = entity.getNick();
        if (Nick != null) {
            stmt.bindString(11, Nick);
        }
 
        String Volume = entity.getVolume();
        if (Volume != null) {
            stmt.bindString(12, Volume);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(13, Title);
        }
 
        String ProductId = entity.getProductId();
        if (ProductId != null) {
            stmt.bindString(14, ProductId);
        }
 
        String ProductImg = entity.getProductImg();
        if (ProductImg != null) {
            stmt.bindString(15, ProductImg);
        }
 
        String ZkFinalPrice = entity.getZkFinalPrice();
        if (ZkFinalPrice != null) {
            stmt.bindString(16, ZkFinalPrice);
        }
 
        String PayPrice = entity.getPayPrice();
        if (PayPrice != null) {
            stmt.bindString(17, PayPrice);
        }
 
        String UserCommission = entity.getUserCommission();
        if (UserCommission != null) {
            stmt.bindString(18, UserCommission);
        }
 
        String ProductSource = entity.getProductSource();
        if (ProductSource != null) {
            stmt.bindString(19, ProductSource);
        }
 
        String CouponFee = entity.getCouponFee();
        if (CouponFee != null) {
            stmt.bindString(20, CouponFee);
        }
 
        String CouponStartTime = entity.getCouponStartTime();
        if (CouponStartTime != null) {
            stmt.bindString(21, CouponStartTime);
        }
 
        String CouponEndTime = entity.getCouponEndTime();
        if (CouponEndTime != null) {
            stmt.bindString(22, CouponEndTime);
        }
 
        Long AddTime = entity.getAddTime();
        if (AddTime != null) {
            stmt.bindLong(23, AddTime);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(24, Source);
        }
 
        String Pid = entity.getPid();
        if (Pid != null) {
            stmt.bindString(25, Pid);
        }
    }

    /**
     * Reads the primary key from the column at offset and returns null when it is SQL NULL. The
     * offset lets this entity's columns start later in a cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoCollectBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 25 consecutive columns starting at offset, in
        // constructor-argument order; with offset 0, Title comes from column 12 and Pid from
        // column 24. Checking isNull first keeps a SQL NULL as Java null instead of whatever the
        // getter would return for it.
        VideoCollectBean entity = new VideoCollectBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ProductUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Descr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // VideoUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // VideoCover
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // ImgWidth
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // ImgHeight
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // PraiseCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ImgUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // HeadIcon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Nick
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Volume
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Title
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ProductId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ProductImg
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ZkFinalPrice
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // PayPrice
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // UserCommission
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ProductSource
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // CouponFee
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // CouponStartTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // CouponEndTime
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // AddTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // Source
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // Pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoCollectBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, setting a field to null
        // where its column is NULL, so nothing from the entity's previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgWidth(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setImgHeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPraiseCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeadIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNick(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVolume(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProductId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProductImg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setZkFinalPrice(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPayPrice(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserCommission(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProductSource(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCouponFee(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCouponStartTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCouponEndTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // AddTime is read with getLong to match its Long field, while the three Integer columns
        // above use getInt.
        entity.setAddTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setSource(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoCollectBean entity, long rowId) {
        // Copies the row id SQLite returned for the insert into the entity, so later updates and
        // deletes find this row, and returns the same id as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoCollectBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VideoCollectBean entity) {
        // True once the entity carries an id, whether the caller set it, it was loaded from a row,
        // or it was written back after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place.
        return true;
    }
    
}
