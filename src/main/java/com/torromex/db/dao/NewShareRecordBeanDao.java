/*
 * Maps NewShareRecordBean objects to NEW_SHARE_RECORD_BEAN, a table with an autoincrementing _id
 * key and three nullable TEXT columns: newUrl, time and userId. bindValues writes parameters 1 to
 * 4 and readEntity reads cursor offsets 0 to 3 in the same order as the createTable columns, so a
 * reorder must touch all three. After an insert, updateKeyAfterInsert stores the new row id on the
 * entity, which then drives getKey and hasKey.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.NewShareRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEW_SHARE_RECORD_BEAN".
*/
public class NewShareRecordBeanDao extends AbstractDao<NewShareRecordBean, Long> {

    /**
     * The name is repeated, quoted, in the SQL of createTable and dropTable; keep all copies the
     * same.
     */
    public static final String TABLENAME = "NEW_SHARE_RECORD_BEAN";

    /**
     * Properties of entity NewShareRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary-key property, stored in _id; null until an insert or a read gives it a
         * value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewUrl = new Property(1, String.class, "newUrl", false, "NEW_URL");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        /**
         * UserId is stored as TEXT, not as a number, so it is bound with bindString and read with
         * getString.
         */
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public NewShareRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public NewShareRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix makes SQLite reject CREATE when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order bindValues and readEntity rely on; with AUTOINCREMENT,
        // new ids always exceed every id used before.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_SHARE_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEW_URL\" TEXT," + // 1: newUrl
                "\"TIME\" TEXT," + // 2: time
                "\"USER_ID\" TEXT);"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_SHARE_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewShareRecordBean entity) {
        // Stops a reused statement from keeping an earlier record's values in slots whose fields
        // are null now.
        stmt.clearBindings();
 
        // A null id binds as NULL, letting SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String newUrl = entity.getNewUrl();
        if (newUrl != null) {
            stmt.bindString(2, newUrl);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Parameter 4 is the last one and matches USER_ID at Property ordinal 3.
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewShareRecordBean entity) {
        // Identical binding for the SQLiteStatement variant; keep both overloads in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String newUrl = entity.getNewUrl();
        if (newUrl != null) {
            stmt.bindString(2, newUrl);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at the given offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewShareRecordBean readEntity(Cursor cursor, int offset) {
        // Each value is read relative to offset; with offset 2, id comes from column 2 and userId
        // from column 5, and a NULL column becomes a null field.
        NewShareRecordBean entity = new NewShareRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // newUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewShareRecordBean entity, int offset) {
        // Overwrites all four fields, so the same object can be reused for another row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewShareRecordBean entity, long rowId) {
        // Copies the new row id into the entity; for example, rowId 12 sets id 12 and returns it
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewShareRecordBean entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewShareRecordBean entity) {
        // Needs a non-null entity; a record that has not been saved yet has a null id and gives
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities as changeable in place, which allows row ids from batch inserts to be
        // written back into them.
        return true;
    }
    
}
