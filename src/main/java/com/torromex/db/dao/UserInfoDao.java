/*
 * Maps UserInfo objects to rows of the USER_INFO table through the greenDAO AbstractDao base
 * class, which calls these hooks when it saves, loads or refreshes entities. Writing goes through
 * the two bindValues methods, which copy the 35 fields into 1-based statement parameters. Reading
 * goes through the two readEntity methods, which pull the same 35 columns back from a cursor by
 * zero-based position. createTable, the Properties ordinals, both bindValues bodies and both
 * readEntity bodies all rely on one shared column order, so a column added, removed or moved must
 * change in every one of them. The entity has no key, so every key hook returns null or false.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** DAO for table "USER_INFO". */
public class UserInfoDao extends AbstractDao<UserInfo, Void> {

    /**
     * Table name used by the base class when it builds its statements; it must equal the quoted
     * name in createTable and dropTable, or generated SQL and the created table will disagree.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, a primary-key flag and the
         * column name. The ordinal is the zero-based cursor position read by readEntity, and the
         * bind index in bindValues is the ordinal plus one. The primary-key flag is false for
         * every property, which is why the key hooks below have nothing to return.
         */
        public final static Property UserID = new Property(0, String.class, "UserID", false, "USER_ID");
        public final static Property MobilePhone = new Property(1, String.class, "MobilePhone", false, "MOBILE_PHONE");
        public final static Property UnionId = new Property(2, String.class, "UnionId", false, "UNION_ID");
        public final static Property UserName = new Property(3, String.class, "UserName", false, "USER_NAME");
        public final static Property BindChannel = new Property(4, String.class, "BindChannel", false, "BIND_CHANNEL");
        public final static Property NickName = new Property(5, String.class, "NickName", false, "NICK_NAME");
        public final static Property Photo = new Property(6, String.class, "Photo", false, "PHOTO");
        public final static Property Age = new Property(7, String.class, "Age", false, "AGE");
        /**
         * Integer properties are stored in INTEGER columns and bound with bindLong, so a value
         * such as 2 is widened to 2L on write and read back with getInt.
         */
        public final static Property Sex = new Property(8, Integer.class, "Sex", false, "SEX");
        public final static Property Status = new Property(9, Integer.class, "Status", false, "STATUS");
        public final static Property OpenId = new Property(10, String.class, "OpenId", false, "OPEN_ID");
        public final static Property PayOpenId = new Property(11, String.class, "PayOpenId", false, "PAY_OPEN_ID");
        public final static Property PayChannel = new Property(12, String.class, "PayChannel", false, "PAY_CHANNEL");
        public final static Property SelfInviteCode = new Property(13, String.class, "SelfInviteCode", false, "SELF_INVITE_CODE");
        public final static Property MasterInviteCode = new Property(14, String.class, "MasterInviteCode", false, "MASTER_INVITE_CODE");
        /**
         * Boolean properties have no native SQLite type; they are kept in INTEGER columns as 1 for
         * true and 0 for false, and a null Boolean stays SQL NULL.
         */
        public final static Property IsActiveFriend = new Property(15, Boolean.class, "IsActiveFriend", false, "IS_ACTIVE_FRIEND");
        public final static Property Gold = new Property(16, Integer.class, "Gold", false, "GOLD");
        /**
         * The only Double property; it maps to a REAL column and is bound with bindDouble, read
         * with getDouble.
         */
        public final static Property Amount = new Property(17, Double.class, "Amount", false, "AMOUNT");
        public final static Property ShopRebate = new Property(18, String.class, "ShopRebate", false, "SHOP_REBATE");
        public final static Property IsTakeNoobPackage = new Property(19, Boolean.class, "IsTakeNoobPackage", false, "IS_TAKE_NOOB_PACKAGE");
        public final static Property IsDoneNoobPackage = new Property(20, Boolean.class, "IsDoneNoobPackage", false, "IS_DONE_NOOB_PACKAGE");
        public final static Property RegisterDate = new Property(21, String.class, "RegisterDate", false, "REGISTER_DATE");
        public final static Property TotalCommission = new Property(22, String.class, "TotalCommission", false, "TOTAL_COMMISSION");
        public final static Property StatementCommission = new Property(23, String.class, "StatementCommission", false, "STATEMENT_COMMISSION");
        /**
         * The only Long property, bound and read as a full 64-bit value, so unlike the Integer
         * columns it does not narrow through getInt.
         */
        public final static Property RelationId = new Property(24, Long.class, "RelationId", false, "RELATION_ID");
        public final static Property IsShoppingToday = new Property(25, Boolean.class, "IsShoppingToday", false, "IS_SHOPPING_TODAY");
        public final static Property TotalRevenue = new Property(26, String.class, "TotalRevenue", false, "TOTAL_REVENUE");
        public final static Property IsZeroShopped = new Property(27, Boolean.class, "IsZeroShopped", false, "IS_ZERO_SHOPPED");
        public final static Property MemberLevel = new Property(28, Integer.class, "MemberLevel", false, "MEMBER_LEVEL");
        public final static Property IsAddWxFriend = new Property(29, Boolean.class, "IsAddWxFriend", false, "IS_ADD_WX_FRIEND");
        public final static Property ShopStat = new Property(30, String.class, "ShopStat", false, "SHOP_STAT");
        public final static Property IsShopped = new Property(31, Boolean.class, "IsShopped", false, "IS_SHOPPED");
        public final static Property IsHideOrder = new Property(32, Boolean.class, "IsHideOrder", false, "IS_HIDE_ORDER");
        public final static Property PddAuth = new Property(33, Boolean.class, "PddAuth", false, "PDD_AUTH");
        /**
         * Highest ordinal is 34, giving 35 columns; readEntity reads offset + 0 through offset +
         * 34 and bindValues binds parameters 1 through 35.
         */
        public final static Property VipStates = new Property(34, Integer.class, "VipStates", false, "VIP_STATES");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session attached.
     */
    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also hands the DaoSession to the base class.
     */
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS \"USER_INFO\"",
        // so a second call on an existing table does nothing instead of failing; with false an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the ordinals. USER_ID is UNIQUE but no column is declared
        // PRIMARY KEY, so SQLite identifies rows only by its implicit rowid. A plain insert of a
        // second row with the same non-null USER_ID violates the constraint, while rows whose
        // USER_ID is NULL do not collide under SQLite's UNIQUE rules.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"USER_ID\" TEXT UNIQUE ," + // 0: userID
                "\"MOBILE_PHONE\" TEXT," + // 1: mobilePhone
                "\"UNION_ID\" TEXT," + // 2: unionId
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"BIND_CHANNEL\" TEXT," + // 4: bindChannel
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"PHOTO\" TEXT," + // 6: photo
                "\"AGE\" TEXT," + // 7: age
                "\"SEX\" INTEGER," + // 8: sex
                "\"STATUS\" INTEGER," + // 9: status
                "\"OPEN_ID\" TEXT," + // 10: openId
                "\"PAY_OPEN_ID\" TEXT," + // 11: payOpenId
                "\"PAY_CHANNEL\" TEXT," + // 12: payChannel
                "\"SELF_INVITE_CODE\" TEXT," + // 13: selfInviteCode
                "\"MASTER_INVITE_CODE\" TEXT," + // 14: masterInviteCode
                "\"IS_ACTIVE_FRIEND\" INTEGER," + // 15: isActiveFriend
                "\"GOLD\" INTEGER," + // 16: gold
                "\"AMOUNT\" REAL," + // 17: amount
                "\"SHOP_REBATE\" TEXT," + // 18: shopRebate
                "\"IS_TAKE_NOOB_PACKAGE\" INTEGER," + // 19: isTakeNoobPackage
                "\"IS_DONE_NOOB_PACKAGE\" INTEGER," + // 20: isDoneNoobPackage
                "\"REGISTER_DATE\" TEXT," + // 21: registerDate
                "\"TOTAL_COMMISSION\" TEXT," + // 22: totalCommission
                "\"STATEMENT_COMMISSION\" TEXT," + // 23: statementCommission
                "\"RELATION_ID\" INTEGER," + // 24: relationId
                "\"IS_SHOPPING_TODAY\" INTEGER," + // 25: isShoppingToday
                "\"TOTAL_REVENUE\" TEXT," + // 26: totalRevenue
                "\"IS_ZERO_SHOPPED\" INTEGER," + // 27: isZeroShopped
                "\"MEMBER_LEVEL\" INTEGER," + // 28: memberLevel
                "\"IS_ADD_WX_FRIEND\" INTEGER," + // 29: isAddWxFriend
                "\"SHOP_STAT\" TEXT," + // 30: shopStat
                "\"IS_SHOPPED\" INTEGER," + // 31: isShopped
                "\"IS_HIDE_ORDER\" INTEGER," + // 32: isHideOrder
                "\"PDD_AUTH\" INTEGER," + // 33: pddAuth
                "\"VIP_STATES\" INTEGER);"); // 34: vipStates
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false dropping a table that does not
        // exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Statements may be reused across entities, and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a null field writes SQL NULL
        // instead of the value left over from the previous entity bound to this statement.
        stmt.clearBindings();
 
        String userID = entity.getUserID();
        if (userID != null) {
            // SQLite parameters are 1-based, so USER_ID at ordinal 0 binds at index 1. Each later
            // field follows the same rule of ordinal plus one.
            stmt.bindString(1, userID);
        }
 
        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(2, mobilePhone);
        }
 
        String unionId = entity.getUnionId();
        if (unionId != null) {
            stmt.bindString(3, unionId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String bindChannel = entity.getBindChannel();
        if (bindChannel != null) {
            stmt.bindString(5, bindChannel);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            // The Integer is unboxed and widened to long for bindLong; the null check before it is
            // what prevents an unboxing NullPointerException.
            stmt.bindLong(9, sex);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(11, openId);
        }
 
        String payOpenId = entity.getPayOpenId();
        if (payOpenId != null) {
            stmt.bindString(12, payOpenId);
        }
 
        String payChannel = entity.getPayChannel();
        if (payChannel != null) {
            stmt.bindString(13, payChannel);
        }
 
        String selfInviteCode = entity.getSelfInviteCode();
        if (selfInviteCode != null) {
            stmt.bindString(14, selfInviteCode);
        }
 
        String masterInviteCode = entity.getMasterInviteCode();
        if (masterInviteCode != null) {
            stmt.bindString(15, masterInviteCode);
        }
 
        Boolean isActiveFriend = entity.getIsActiveFriend();
        if (isActiveFriend != null) {
            // A true value binds 1L and false binds 0L; readEntity turns any non-zero value back
            // into true.
            stmt.bindLong(16, isActiveFriend ? 1L: 0L);
        }
 
        Integer gold = entity.getGold();
        if (gold != null) {
            stmt.bindLong(17, gold);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            // Double values keep their full precision in the REAL column.
            stmt.bindDouble(18, amount);
        }
 
        String shopRebate = entity.getShopRebate();
        if (shopRebate != null) {
            stmt.bindString(19, shopRebate);
        }
 
        Boolean isTakeNoobPackage = entity.getIsTakeNoobPackage();
        if (isTakeNoobPackage != null) {
            stmt.bindLong(20, isTakeNoobPackage ? 1L: 0L);
        }
 
        Boolean isDoneNoobPackage = entity.getIsDoneNoobPackage();
        if (isDoneNoobPackage != null) {
            stmt.bindLong(21, isDoneNoobPackage ? 1L: 0L);
        }
 
        String registerDate = entity.getRegisterDate();
        if (registerDate != null) {
            stmt.bindString(22, registerDate);
        }
 
        String totalCommission = entity.getTotalCommission();
        if (totalCommission != null) {
            stmt.bindString(23, totalCommission);
        }
 
        String statementCommission = entity.getStatementCommission();
        if (statementCommission != null) {
            stmt.bindString(24, statementCommission);
        }
 
        Long relationId = entity.getRelationId();
        if (relationId != null) {
            // Bound directly as a long, so no widening happens here, unlike the Integer fields.
            stmt.bindLong(25, relationId);
        }
 
        Boolean isShoppingToday = entity.getIsShoppingToday();
        if (isShoppingToday != null) {
            stmt.bindLong(26, isShoppingToday ? 1L: 0L);
        }
 
        String totalRevenue = entity.getTotalRevenue();
        if (totalRevenue != null) {
            stmt.bindString(27, totalRevenue);
        }
 
        Boolean isZeroShopped = entity.getIsZeroShopped();
        if (isZeroShopped != null) {
            stmt.bindLong(28, isZeroShopped ? 1L: 0L);
        }
 
        Integer memberLevel = entity.getMemberLevel();
        if (memberLevel != null) {
            stmt.bindLong(29, memberLevel);
        }
 
        Boolean isAddWxFriend = entity.getIsAddWxFriend();
        if (isAddWxFriend != null) {
            stmt.bindLong(30, isAddWxFriend ? 1L: 0L);
        }
 
        String shopStat = entity.getShopStat();
        if (shopStat != null) {
            stmt.bindString(31, shopStat);
        }
 
        Boolean isShopped = entity.getIsShopped();
        if (isShopped != null) {
            stmt.bindLong(32, isShopped ? 1L: 0L);
        }
 
        Boolean isHideOrder = entity.getIsHideOrder();
        if (isHideOrder != null) {
            stmt.bindLong(33, isHideOrder ? 1L: 0L);
        }
 
        Boolean pddAuth = entity.getPddAuth();
        if (pddAuth != null) {
            stmt.bindLong(34, pddAuth ? 1L: 0L);
        }
 
        Integer vipStates = entity.getVipStates();
        if (vipStates != null) {
            // The last parameter, index 35, matching the 35th column VIP_STATES at ordinal 34.
            stmt.bindLong(35, vipStates);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two bodies must stay identical in field order and index, or rows would be written
        // differently depending on which statement type the base class uses.
        stmt.clearBindings();
 
        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(1, userID);
        }
 
        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(2, mobilePhone);
        }
 
        String unionId = entity.getUnionId();
        if (unionId != null) {
            stmt.bindString(3, unionId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String bindChannel = entity.getBindChannel();
        if (bindChannel != null) {
            stmt.bindString(5, bindChannel);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(9, sex);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(11, openId);
        }
 
        String payOpenId = entity.getPayOpenId();
        if (payOpenId != null) {
            stmt.bindString(12, payOpenId);
        }
 
        String payChannel = entity.getPayChannel();
        if (payChannel != null) {
            stmt.bindString(13, payChannel);
        }
 
        String selfInviteCode = entity.getSelfInviteCode();
        if (selfInviteCode != null) {
            stmt.bindString(14, selfInviteCode);
        }
 
        String masterInviteCode = entity.getMasterInviteCode();
        if (masterInviteCode != null) {
            stmt.bindString(15, masterInviteCode);
        }
 
        Boolean isActiveFriend = entity.getIsActiveFriend();
        if (isActiveFriend != null) {
            stmt.bindLong(16, isActiveFriend ? 1L: 0L);
        }
 
        Integer gold = entity.getGold();
        if (gold != null) {
            stmt.bindLong(17, gold);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(18, amount);
        }
 
        String shopRebate = entity.getShopRebate();
        if (shopRebate != null) {
            stmt.bindString(19, shopRebate);
        }
 
        Boolean isTakeNoobPackage = entity.getIsTakeNoobPackage();
        if (isTakeNoobPackage != null) {
            stmt.bindLong(20, isTakeNoobPackage ? 1L: 0L);
        }
 
        Boolean isDoneNoobPackage = entity.getIsDoneNoobPackage();
        if (isDoneNoobPackage != null) {
            stmt.bindLong(21, isDoneNoobPackage ? 1L: 0L);
        }
 
        String registerDate = entity.getRegisterDate();
        if (registerDate != null) {
            stmt.bindString(22, registerDate);
        }
 
        String totalCommission = entity.getTotalCommission();
        if (totalCommission != null) {
            stmt.bindString(23, totalCommission);
        }
 
        String statementCommission = entity.getStatementCommission();
        if (statementCommission != null) {
            stmt.bindString(24, statementCommission);
        }
 
        Long relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindLong(25, relationId);
        }
 
        Boolean isShoppingToday = entity.getIsShoppingToday();
        if (isShoppingToday != null) {
            stmt.bindLong(26, isShoppingToday ? 1L: 0L);
        }
 
        String totalRevenue = entity.getTotalRevenue();
        if (totalRevenue != null) {
            stmt.bindString(27, totalRevenue);
        }
 
        Boolean isZeroShopped = entity.getIsZeroShopped();
        if (isZeroShopped != null) {
            stmt.bindLong(28, isZeroShopped ? 1L: 0L);
        }
 
        Integer memberLevel = entity.getMemberLevel();
        if (memberLevel != null) {
            stmt.bindLong(29, memberLevel);
        }
 
        Boolean isAddWxFriend = entity.getIsAddWxFriend();
        if (isAddWxFriend != null) {
            stmt.bindLong(30, isAddWxFriend ? 1L: 0L);
        }
 
        String shopStat = entity.getShopStat();
        if (shopStat != null) {
            stmt.bindString(31, shopStat);
        }
 
        Boolean isShopped = entity.getIsShopped();
        if (isShopped != null) {
            stmt.bindLong(32, isShopped ? 1L: 0L);
        }
 
        Boolean isHideOrder = entity.getIsHideOrder();
        if (isHideOrder != null) {
            stmt.bindLong(33, isHideOrder ? 1L: 0L);
        }
 
        Boolean pddAuth = entity.getPddAuth();
        if (pddAuth != null) {
            stmt.bindLong(34, pddAuth ? 1L: 0L);
        }
 
        Integer vipStates = entity.getVipStates();
        if (vipStates != null) {
            stmt.bindLong(35, vipStates);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The key type is Void and no column is a primary key, so there is never a key to read
        // from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Builds a new UserInfo from the cursor row. The offset lets these 35 columns start part
        // way through a wider cursor, such as one that joins other tables in front, so offset 3
        // reads USER_ID from column 3. Each isNull check keeps SQL NULL as a Java null rather than
        // letting getInt or getString return 0 or a default. The constructor arguments must stay
        // in the same order as the columns.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobilePhone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // unionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bindChannel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // age
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sex
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // openId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // payOpenId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // payChannel
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // selfInviteCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // masterInviteCode
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isActiveFriend
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // gold
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // amount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // shopRebate
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isTakeNoobPackage
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isDoneNoobPackage
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // registerDate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // totalCommission
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // statementCommission
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // relationId
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isShoppingToday
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // totalRevenue
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // isZeroShopped
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // memberLevel
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // isAddWxFriend
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // shopStat
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // isShopped
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // isHideOrder
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // pddAuth
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34) // vipStates
        );
        // The fully built entity is returned to the base class, which has no key to register it
        // under.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an existing UserInfo in place instead of allocating one. It reads the same 35
        // positions from the same offset as the constructor-based overload, and every setter is
        // called even for NULL columns, so a null column clears the field on the existing object.
        entity.setUserID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMobilePhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBindChannel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOpenId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPayOpenId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPayChannel(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSelfInviteCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMasterInviteCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Same short-to-Boolean rule as the constructor path: zero is false and any other value is
        // true.
        entity.setIsActiveFriend(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setGold(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setAmount(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setShopRebate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsTakeNoobPackage(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setIsDoneNoobPackage(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setRegisterDate(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTotalCommission(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStatementCommission(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // RelationId is read with getLong, so values beyond the int range come back intact.
        entity.setRelationId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setIsShoppingToday(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setTotalRevenue(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIsZeroShopped(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setMemberLevel(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setIsAddWxFriend(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setShopStat(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIsShopped(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setIsHideOrder(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setPddAuth(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        // Last column, offset + 34, matching the final constructor argument in the other
        // readEntity overload.
        entity.setVipStates(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(UserInfo entity, long rowId) {
        // After an insert SQLite reports a rowId, but the entity has no key property to store it
        // in, so the rowId is ignored and no key is returned.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserInfo entity) {
        // No property is a key, so no entity ever yields one; the base class cannot tell two
        // UserInfo rows apart by key.
        return null;
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Always false for the same reason: without a key the base class's key-based operations
        // have nothing to match a row on.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports UserInfo as updateable, which is consistent with the in-place readEntity above
        // having a setter for every column.
        return true;
    }
    

}
