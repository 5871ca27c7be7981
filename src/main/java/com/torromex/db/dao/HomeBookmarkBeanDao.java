/*
 * Maps HomeBookmarkBean objects to HOME_BOOKMARK_BEAN, a twenty-column table keyed by an
 * autoincrementing _id. bindValues writes parameters 1 to 20, where the parameter number is the
 * Property ordinal plus one, and readEntity reads cursor offsets 0 to 19 in the same order that
 * createTable lists the columns; reordering one without the others shifts values into the wrong
 * fields. After an insert, AbstractDao passes the new row id to updateKeyAfterInsert, which stores
 * it on the entity so that getKey and hasKey see it. The primitive fields editState, from, seeAgo
 * and sortingNum use NOT NULL columns and are always bound, while boxed and String fields become
 * NULL when null.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.HomeBookmarkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_BOOKMARK_BEAN".
*/
public class HomeBookmarkBeanDao extends AbstractDao<HomeBookmarkBean, Long> {

    /**
     * The table name is also written out quoted in the SQL below, so a rename must touch every
     * copy.
     */
    public static final String TABLENAME = "HOME_BOOKMARK_BEAN";

    /**
     * Properties of entity HomeBookmarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key, stored in column _id; it is a Long so an
         * unsaved entity can hold null until an insert assigns a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserWebID = new Property(1, String.class, "userWebID", false, "USER_WEB_ID");
        public final static Property EditState = new Property(2, int.class, "editState", false, "EDIT_STATE");
        public final static Property AddTime = new Property(3, String.class, "addTime", false, "ADD_TIME");
        /**
         * FROM is an SQL keyword, and it works as a column name only because createTable and every
         * query quote it.
         */
        public final static Property From = new Property(4, int.class, "from", false, "FROM");
        /**
         * A boolean field stored in an INTEGER column as 1 or 0, as bindValues and readEntity
         * show.
         */
        public final static Property SeeAgo = new Property(5, boolean.class, "seeAgo", false, "SEE_AGO");
        public final static Property SortingNum = new Property(6, int.class, "sortingNum", false, "SORTING_NUM");
        public final static Property ServerId = new Property(7, String.class, "serverId", false, "SERVER_ID");
        public final static Property ServerImage = new Property(8, String.class, "serverImage", false, "SERVER_IMAGE");
        public final static Property ServerName = new Property(9, String.class, "serverName", false, "SERVER_NAME");
        public final static Property ServerUrl = new Property(10, String.class, "serverUrl", false, "SERVER_URL");
        public final static Property CfTag = new Property(11, String.class, "cfTag", false, "CF_TAG");
        public final static Property UpdateTime = new Property(12, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Action = new Property(13, String.class, "action", false, "ACTION");
        public final static Property ChannelFlag2 = new Property(14, String.class, "ChannelFlag2", false, "CHANNEL_FLAG2");
        /**
         * Color and isHot are boxed Integers, so their INTEGER columns allow NULL, unlike the int
         * fields above.
         */
        public final static Property Color = new Property(15, Integer.class, "color", false, "COLOR");
        public final static Property IsHot = new Property(16, Integer.class, "isHot", false, "IS_HOT");
        public final static Property BookId = new Property(17, String.class, "bookId", false, "BOOK_ID");
        public final static Property Type = new Property(18, String.class, "type", false, "TYPE");
        public final static Property AliasName2 = new Property(19, String.class, "aliasName2", false, "ALIAS_NAME2");
    }


    public HomeBookmarkBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HomeBookmarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false the prefix is empty and SQLite rejects creating a table that
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list follows Property ordinal order 0 to 19; with AUTOINCREMENT, SQLite gives
        // each new row an id larger than any used before, so ids of deleted bookmarks are not
        // handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_BOOKMARK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_WEB_ID\" TEXT," + // 1: userWebID
                "\"EDIT_STATE\" INTEGER NOT NULL ," + // 2: editState
                "\"ADD_TIME\" TEXT," + // 3: addTime
                "\"FROM\" INTEGER NOT NULL ," + // 4: from
                "\"SEE_AGO\" INTEGER NOT NULL ," + // 5: seeAgo
                "\"SORTING_NUM\" INTEGER NOT NULL ," + // 6: sortingNum
                "\"SERVER_ID\" TEXT," + // 7: serverId
                "\"SERVER_IMAGE\" TEXT," + // 8: serverImage
                "\"SERVER_NAME\" TEXT," + // 9: serverName
                "\"SERVER_URL\" TEXT," + // 10: serverUrl
                "\"CF_TAG\" TEXT," + // 11: cfTag
                "\"UPDATE_TIME\" TEXT," + // 12: updateTime
                "\"ACTION\" TEXT," + // 13: action
                "\"CHANNEL_FLAG2\" TEXT," + // 14: channelFlag2
                "\"COLOR\" INTEGER," + // 15: color
                "\"IS_HOT\" INTEGER," + // 16: isHot
                "\"BOOK_ID\" TEXT," + // 17: bookId
                "\"TYPE\" TEXT," + // 18: type
                "\"ALIAS_NAME2\" TEXT);"); // 19: aliasName2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_BOOKMARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeBookmarkBean entity) {
        // Without this clear, a reused statement could keep a previous entity's value in a slot
        // whose field is null now.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, and SQLite assigns the next row id to an INTEGER
        // PRIMARY KEY given NULL on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userWebID = entity.getUserWebID();
        if (userWebID != null) {
            stmt.bindString(2, userWebID);
        }
        // Bound with no null check because editState is an int, as the NOT NULL column requires.
        stmt.bindLong(3, entity.getEditState());
 
        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(4, addTime);
        }
        stmt.bindLong(5, entity.getFrom());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity reads any
        // non-zero value back as true.
        stmt.bindLong(6, entity.getSeeAgo() ? 1L: 0L);
        stmt.bindLong(7, entity.getSortingNum());
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(8, serverId);
        }
 
        String serverImage = entity.getServerImage();
        if (serverImage != null) {
            stmt.bindString(9, serverImage);
        }
 
        String serverName = entity.getServerName();
        if (serverName != null) {
            stmt.bindString(10, serverName);
        }
 
        String serverUrl = entity.getServerUrl();
        if (serverUrl != null) {
            stmt.bindString(11, serverUrl);
        }
 
        String cfTag = entity.getCfTag();
        if (cfTag != null) {
            stmt.bindString(12, cfTag);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(14, action);
        }
 
        String channelFlag2 = entity.getChannelFlag2();
        if (channelFlag2 != null) {
            stmt.bindString(15, channelFlag2);
        }
 
        // The Integer is widened to long only after the null check, because unboxing null would
        // throw.
        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(16, color);
        }
 
        Integer isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindLong(17, isHot);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(18, bookId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }
 
        String aliasName2 = entity.getAliasName2();
        if (aliasName2 != null) {
            // Parameter 20 is the last one and matches ALIAS_NAME2 at Property ordinal 19.
            stmt.bindString(20, aliasName2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeBookmarkBean entity) {
        // Parameter for parameter the same as the DatabaseStatement overload; any column change
        // has to be repeated here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userWebID = entity.getUserWebID();
        if (userWebID != null) {
            stmt.bindString(2, userWebID);
        }
        stmt.bindLong(3, entity.getEditState());
 
        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(4, addTime);
        }
        stmt.bindLong(5, entity.getFrom());
        // Same 1 or 0 encoding of seeAgo as in the other overload.
        stmt.bindLong(6, entity.getSeeAgo() ? 1L: 0L);
        stmt.bindLong(7, entity.getSortingNum());
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(8, serverId);
        }
 
        String serverImage = entity.getServerImage();
        if (serverImage != null) {
            stmt.bindString(9, serverImage);
        }
 
        String serverName = entity.getServerName();
        if (serverName != null) {
            stmt.bindString(10, serverName);
        }
 
        String serverUrl = entity.getServerUrl();
        if (serverUrl != null) {
            stmt.bindString(11, serverUrl);
        }
 
        String cfTag = entity.getCfTag();
        if (cfTag != null) {
            stmt.bindString(12, cfTag);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(14, action);
        }
 
        String channelFlag2 = entity.getChannelFlag2();
        if (channelFlag2 != null) {
            stmt.bindString(15, channelFlag2);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(16, color);
        }
 
        Integer isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindLong(17, isHot);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(18, bookId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }
 
        String aliasName2 = entity.getAliasName2();
        if (aliasName2 != null) {
            stmt.bindString(20, aliasName2);
        }
    }

    /**
     * Reads only the _id column at the given offset and returns null when it is NULL; with offset
     * 0 it reads column 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HomeBookmarkBean readEntity(Cursor cursor, int offset) {
        // Column positions are relative to offset: with offset 5, id comes from column 5 and
        // aliasName2 from column 24. The int fields are read without isNull checks because their
        // columns are NOT NULL, and seeAgo is true for any non-zero value, so 2 also reads as
        // true.
        HomeBookmarkBean entity = new HomeBookmarkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userWebID
            cursor.getInt(offset + 2), // editState
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // addTime
            cursor.getInt(offset + 4), // from
            cursor.getShort(offset + 5) != 0, // seeAgo
            cursor.getInt(offset + 6), // sortingNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serverId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serverImage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // serverName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // serverUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cfTag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // action
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // channelFlag2
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // color
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // isHot
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bookId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // aliasName2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeBookmarkBean entity, int offset) {
        // Overwrites every field, id included, so an entity reused for another row takes on that
        // row's identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserWebID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditState(cursor.getInt(offset + 2));
        entity.setAddTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFrom(cursor.getInt(offset + 4));
        // Same rule as the constructor path: any non-zero stored value becomes true.
        entity.setSeeAgo(cursor.getShort(offset + 5) != 0);
        entity.setSortingNum(cursor.getInt(offset + 6));
        entity.setServerId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setServerImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setServerName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setServerUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCfTag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAction(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setChannelFlag2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setColor(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIsHot(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setBookId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAliasName2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * Stores the new row id on the entity so later update and delete calls can find the row; for
     * example, the first insert into a new table gets rowId 1, and the entity's id becomes 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(HomeBookmarkBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HomeBookmarkBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeBookmarkBean entity) {
        // Unlike getKey, this calls getId directly, so the entity passed in must be non-null; an
        // unsaved entity with a null id gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
