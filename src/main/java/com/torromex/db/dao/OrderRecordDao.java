/*
 * Maps OrderRecord objects to rows of the ORDER_RECORD SQLite table through greenDAO's
 * AbstractDao, keyed by a String ID that the entity itself must supply. Each Property ordinal is
 * the column's 0-based position in the CREATE TABLE statement. Plus one, it is the parameter index
 * used in bindValues. Added to the cursor offset, it is the column read by readKey and both
 * readEntity methods. Writes flow entity → bindValues → statement and reads flow cursor →
 * readEntity → entity. Adding, removing or reordering a column therefore means changing
 * Properties, createTable, both bindValues overloads and both readEntity methods together.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.OrderRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_RECORD".
*/
public class OrderRecordDao extends AbstractDao<OrderRecord, String> {

    /**
     * Same name as the quoted table in createTable and dropTable; the three must be kept in step
     * by hand.
     */
    public static final String TABLENAME = "ORDER_RECORD";

    /**
     * Properties of entity OrderRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks the primary key. Its column is TEXT PRIMARY KEY NOT NULL, so
         * SQLite never assigns it, and each entity must already carry an Id when it is inserted.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property PayTime = new Property(1, String.class, "PayTime", false, "PAY_TIME");
        public final static Property ItemTitle = new Property(2, String.class, "ItemTitle", false, "ITEM_TITLE");
        public final static Property ItemLink = new Property(3, String.class, "ItemLink", false, "ITEM_LINK");
        public final static Property ItemImg = new Property(4, String.class, "ItemImg", false, "ITEM_IMG");
        public final static Property AlipayTotalPrice = new Property(5, String.class, "AlipayTotalPrice", false, "ALIPAY_TOTAL_PRICE");
        public final static Property UserCommission = new Property(6, String.class, "UserCommission", false, "USER_COMMISSION");
        public final static Property OrderStatus = new Property(7, String.class, "OrderStatus", false, "ORDER_STATUS");
        public final static Property Source = new Property(8, String.class, "Source", false, "SOURCE");
        public final static Property PlanCommissionDate = new Property(9, String.class, "PlanCommissionDate", false, "PLAN_COMMISSION_DATE");
        /**
         * Boolean and Integer properties map to INTEGER columns. Booleans are stored as 1 or 0,
         * and a null wrapper is stored as SQL NULL, so the three states true, false and unset stay
         * distinct.
         */
        public final static Property FreeBuy = new Property(10, Boolean.class, "FreeBuy", false, "FREE_BUY");
        public final static Property IsHelpAble = new Property(11, Boolean.class, "IsHelpAble", false, "IS_HELP_ABLE");
        /**
         * A Long stored as a plain INTEGER; no unit or conversion is applied between the entity
         * and the column.
         */
        public final static Property HelpEndTime = new Property(12, Long.class, "HelpEndTime", false, "HELP_END_TIME");
        public final static Property LeftHelpFee = new Property(13, String.class, "LeftHelpFee", false, "LEFT_HELP_FEE");
        public final static Property Corner = new Property(14, String.class, "Corner", false, "CORNER");
        public final static Property Desc = new Property(15, String.class, "Desc", false, "DESC");
        public final static Property Scorner = new Property(16, String.class, "Scorner", false, "SCORNER");
        public final static Property OrderNo = new Property(17, String.class, "OrderNo", false, "ORDER_NO");
        public final static Property BubbleCorner = new Property(18, String.class, "BubbleCorner", false, "BUBBLE_CORNER");
        public final static Property IsHideOrder = new Property(19, Boolean.class, "IsHideOrder", false, "IS_HIDE_ORDER");
        public final static Property OrderGenre = new Property(20, Integer.class, "OrderGenre", false, "ORDER_GENRE");
        public final static Property ItemTag = new Property(21, String.class, "ItemTag", false, "ITEM_TAG");
        public final static Property Deeps = new Property(22, Integer.class, "Deeps", false, "DEEPS");
        public final static Property ShareOrder = new Property(23, Boolean.class, "ShareOrder", false, "SHARE_ORDER");
        public final static Property ProductType = new Property(24, Integer.class, "ProductType", false, "PRODUCT_TYPE");
        /**
         * The last ordinal is 25, so the table has 26 columns and bindValues fills parameters 1 to
         * 26.
         */
        public final static Property Pid = new Property(25, String.class, "Pid", false, "PID");
    }


    /**
     * Builds a DAO from table configuration only, with no session passed to the base class.
     */
    public OrderRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the table configuration.
     */
    public OrderRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. With false, SQLite raises an
        // error if ORDER_RECORD already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. For example, FREE_BUY is the
        // eleventh column: ordinal 10, bound at parameter 11 and read at offset + 10.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_RECORD\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"PAY_TIME\" TEXT," + // 1: PayTime
                "\"ITEM_TITLE\" TEXT," + // 2: ItemTitle
                "\"ITEM_LINK\" TEXT," + // 3: ItemLink
                "\"ITEM_IMG\" TEXT," + // 4: ItemImg
                "\"ALIPAY_TOTAL_PRICE\" TEXT," + // 5: AlipayTotalPrice
                "\"USER_COMMISSION\" TEXT," + // 6: UserCommission
                "\"ORDER_STATUS\" TEXT," + // 7: OrderStatus
                "\"SOURCE\" TEXT," + // 8: Source
                "\"PLAN_COMMISSION_DATE\" TEXT," + // 9: PlanCommissionDate
                "\"FREE_BUY\" INTEGER," + // 10: FreeBuy
                "\"IS_HELP_ABLE\" INTEGER," + // 11: IsHelpAble
                "\"HELP_END_TIME\" INTEGER," + // 12: HelpEndTime
                "\"LEFT_HELP_FEE\" TEXT," + // 13: LeftHelpFee
                "\"CORNER\" TEXT," + // 14: Corner
                "\"DESC\" TEXT," + // 15: Desc
                "\"SCORNER\" TEXT," + // 16: Scorner
                "\"ORDER_NO\" TEXT," + // 17: OrderNo
                "\"BUBBLE_CORNER\" TEXT," + // 18: BubbleCorner
                "\"IS_HIDE_ORDER\" INTEGER," + // 19: IsHideOrder
                "\"ORDER_GENRE\" INTEGER," + // 20: OrderGenre
                "\"ITEM_TAG\" TEXT," + // 21: ItemTag
                "\"DEEPS\" INTEGER," + // 22: Deeps
                "\"SHARE_ORDER\" INTEGER," + // 23: ShareOrder
                "\"PRODUCT_TYPE\" INTEGER," + // 24: ProductType
                "\"PID\" TEXT);"); // 25: Pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing; in both modes all
        // stored rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Fills the prepared statement's 26 parameters from the entity through greenDAO's Database
     * wrapper. The SQLiteStatement overload below does the same for a raw Android statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderRecord entity) {
        // A statement may be executed for several entities in turn. Clearing first makes each
        // parameter skipped below NULL instead of leaving the previous entity's value bound.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, so Id, ordinal 0, goes to parameter 1. A null Id leaves
        // that parameter NULL, which the NOT NULL primary key rejects on insert.
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String PayTime = entity.getPayTime();
        if (PayTime != null) {
            stmt.bindString(2, PayTime);
        }
 
        String ItemTitle = entity.getItemTitle();
        if (ItemTitle != null) {
            stmt.bindString(3, ItemTitle);
        }
 
        String ItemLink = entity.getItemLink();
        if (ItemLink != null) {
            stmt.bindString(4, ItemLink);
        }
 
        String ItemImg = entity.getItemImg();
        if (ItemImg != null) {
            stmt.bindString(5, ItemImg);
        }
 
        String AlipayTotalPrice = entity.getAlipayTotalPrice();
        if (AlipayTotalPrice != null) {
            stmt.bindString(6, AlipayTotalPrice);
        }
 
        String UserCommission = entity.getUserCommission();
        if (UserCommission != null) {
            stmt.bindString(7, UserCommission);
        }
 
        String OrderStatus = entity.getOrderStatus();
        if (OrderStatus != null) {
            stmt.bindString(8, OrderStatus);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(9, Source);
        }
 
        String PlanCommissionDate = entity.getPlanCommissionDate();
        if (PlanCommissionDate != null) {
            stmt.bindString(10, PlanCommissionDate);
        }
 
        // Booleans are bound as 1L or 0L. For example, FreeBuy true binds 1 to parameter 11, and
        // readEntity later reads it at offset + 10 as getShort != 0, giving true again.
        Boolean FreeBuy = entity.getFreeBuy();
        if (FreeBuy != null) {
            stmt.bindLong(11, FreeBuy ? 1L: 0L);
        }
 
        Boolean IsHelpAble = entity.getIsHelpAble();
        if (IsHelpAble != null) {
            stmt.bindLong(12, IsHelpAble ? 1L: 0L);
        }
 
        // Unboxed straight to long; a null value is skipped rather than unboxed, which would
        // throw.
        Long HelpEndTime = entity.getHelpEndTime();
        if (HelpEndTime != null) {
            stmt.bindLong(13, HelpEndTime);
        }
 
        String LeftHelpFee = entity.getLeftHelpFee();
        if (LeftHelpFee != null) {
            stmt.bindString(14, LeftHelpFee);
        }
 
        String Corner = entity.getCorner();
        if (Corner != null) {
            stmt.bindString(15, Corner);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(16, Desc);
        }
 
        String Scorner = entity.getScorner();
        if (Scorner != null) {
            stmt.bindString(17, Scorner);
        }
 
        String OrderNo = entity.getOrderNo();
        if (OrderNo != null) {
            stmt.bindString(18, OrderNo);
        }
 
        String BubbleCorner = entity.getBubbleCorner();
        if (BubbleCorner != null) {
            stmt.bindString(19, BubbleCorner);
        }
 
        Boolean IsHideOrder = entity.getIsHideOrder();
        if (IsHideOrder != null) {
            stmt.bindLong(20, IsHideOrder ? 1L: 0L);
        }
 
        // Integer values widen to long for bindLong and are read back through getInt in
        // readEntity.
        Integer OrderGenre = entity.getOrderGenre();
        if (OrderGenre != null) {
            stmt.bindLong(21, OrderGenre);
        }
 
        String ItemTag = entity.getItemTag();
        if (ItemTag != null) {
            stmt.bindString(22, ItemTag);
        }
 
        Integer Deeps = entity.getDeeps();
        if (Deeps != null) {
            stmt.bindLong(23, Deeps);
        }
 
        Boolean ShareOrder = entity.getShareOrder();
        if (ShareOrder != null) {
            stmt.bindLong(24, ShareOrder ? 1L: 0L);
        }
 
        Integer ProductType = entity.getProductType();
        if (ProductType != null) {
            stmt.bindLong(25, ProductType);
        }
 
        // The last parameter, 26, matching ordinal 25 and the final CREATE TABLE column.
        String Pid = entity.getPid();
        if (Pid != null) {
            stmt.bindString(26, Pid);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for callers that supply a plain Android
     * SQLiteStatement. A change to one overload must be mirrored in the other, or rows written by
     * the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderRecord entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String PayTime = entity.getPayTime();
        if (PayTime != null) {
            stmt.bindString(2, PayTime);
        }
 
        String ItemTitle = entity.getItemTitle();
        if (ItemTitle != null) {
            stmt.bindString(3, ItemTitle);
        }
 
        String ItemLink = entity.getItemLink();
        if (ItemLink != null) {
            stmt.bindString(4, ItemLink);
        }
 
        String ItemImg = entity.getItemImg();
        if (ItemImg != null) {
            stmt.bindString(5, ItemImg);
        }
 
        String AlipayTotalPrice = entity.getAlipayTotalPrice();
        if (AlipayTotalPrice != null) {
            stmt.bindString(6, AlipayTotalPrice);
        }
 
        String UserCommission = entity.getUserCommission();
        if (UserCommission != null) {
            stmt.bindString(7, UserCommission);
        }
 
        String OrderStatus = entity.getOrderStatus();
        if (OrderStatus != null) {
            stmt.bindString(8, OrderStatus);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(9, Source);
        }
 
        String PlanCommissionDate = entity.getPlanCommissionDate();
        if (PlanCommissionDate != null) {
            stmt.bindString(10, PlanCommissionDate);
        }
 
        Boolean FreeBuy = entity.getFreeBuy();
        if (FreeBuy != null) {
            stmt.bindLong(11, FreeBuy ? 1L: 0L);
        }
 
        Boolean IsHelpAble = entity.getIsHelpAble();
        if (IsHelpAble != null) {
            stmt.bindLong(12, IsHelpAble ? 1L: 0L);
        }
 
        Long HelpEndTime = entity.getHelpEndTime();
        if (HelpEndTime != null) {
            stmt.bindLong(13, HelpEndTime);
        }
 
        String LeftHelpFee = entity.getLeftHelpFee();
        if (LeftHelpFee != null) {
            stmt.bindString(14, LeftHelpFee);
        }
 
        String Corner = entity.getCorner();
        if (Corner != null) {
            stmt.bindString(15, Corner);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(16, Desc);
        }
 
        String Scorner = entity.getScorner();
        if (Scorner != null) {
            stmt.bindString(17, Scorner);
        }
 
        String OrderNo = entity.getOrderNo();
        if (OrderNo != null) {
            stmt.bindString(18, OrderNo);
        }
 
        String BubbleCorner = entity.getBubbleCorner();
        if (BubbleCorner != null) {
            stmt.bindString(19, BubbleCorner);
        }
 
        Boolean IsHideOrder = entity.getIsHideOrder();
        if (IsHideOrder != null) {
            stmt.bindLong(20, IsHideOrder ? 1L: 0L);
        }
 
        Integer OrderGenre = entity.getOrderGenre();
        if (OrderGenre != null) {
            stmt.bindLong(21, OrderGenre);
        }
 
        String ItemTag = entity.getItemTag();
        if (ItemTag != null) {
            stmt.bindString(22, ItemTag);
        }
 
        Integer Deeps = entity.getDeeps();
        if (Deeps != null) {
            stmt.bindLong(23, Deeps);
        }
 
        Boolean ShareOrder = entity.getShareOrder();
        if (ShareOrder != null) {
            stmt.bindLong(24, ShareOrder ? 1L: 0L);
        }
 
        Integer ProductType = entity.getProductType();
        if (ProductType != null) {
            stmt.bindLong(25, ProductType);
        }
 
        String Pid = entity.getPid();
        if (Pid != null) {
            stmt.bindString(26, Pid);
        }
    }

    /**
     * Reads the key from the column at offset + 0, the same cell readEntity uses for Id; a NULL
     * cell gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderRecord readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the mapping still works
        // when these columns follow others in a wider query. Each cell is checked with isNull
        // first, so SQL NULL becomes a null wrapper instead of 0 or false.
        OrderRecord entity = new OrderRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PayTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ItemTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ItemLink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ItemImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // AlipayTotalPrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UserCommission
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // OrderStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Source
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PlanCommissionDate
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // FreeBuy
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // IsHelpAble
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // HelpEndTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // LeftHelpFee
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Corner
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // Desc
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Scorner
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // OrderNo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // BubbleCorner
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // IsHideOrder
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // OrderGenre
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ItemTag
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // Deeps
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // ShareOrder
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // ProductType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // Pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderRecord entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, Id included, using the
        // same column positions and null handling as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPayTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlipayTotalPrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserCommission(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlanCommissionDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true. For example, 1 or 2 gives true and 0 gives
        // false.
        entity.setFreeBuy(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsHelpAble(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setHelpEndTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setLeftHelpFee(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCorner(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDesc(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setScorner(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOrderNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBubbleCorner(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsHideOrder(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setOrderGenre(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setItemTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDeeps(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setShareOrder(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setProductType(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setPid(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(OrderRecord entity, long rowId) {
        // The key is the entity's own text Id, so the SQLite rowId of the new row is ignored and
        // the entity is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OrderRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrderRecord entity) {
        // Reads entity directly, so it needs a non-null argument; returns true only when Id is
        // set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base class that instances of this entity may be updated.
        return true;
    }
    
}
