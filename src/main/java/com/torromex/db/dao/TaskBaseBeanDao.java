/*
 * Maps TaskBaseBean objects to the TASK_BASE_BEAN table for greenDAO's AbstractDao. Property
 * ordinals 0 to 5 fix the column order that createTable, both bindValues overloads and both
 * readEntity overloads share: ordinal n is bind index n+1 and cursor column offset+n. The _id key
 * is assigned by SQLite on insert and copied back by updateKeyAfterInsert. Only the id and USER_ID
 * can be NULL. The score, day, timestamp and status fields are Java primitives kept in NOT NULL
 * INTEGER columns, and the timestamp is handled as a long all the way through.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.TaskBaseBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_BASE_BEAN".
*/
public class TaskBaseBeanDao extends AbstractDao<TaskBaseBean, Long> {

    public static final String TABLENAME = "TASK_BASE_BEAN";

    /**
     * Properties of entity TaskBaseBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key in _id; USER_ID is text and the other four are numbers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserID = new Property(1, String.class, "UserID", false, "USER_ID");
        public final static Property TotalScore = new Property(2, int.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property DayLocation = new Property(3, int.class, "dayLocation", false, "DAY_LOCATION");
        /**
         * This is a long, unlike its int neighbours, so it is bound and read with the long
         * methods.
         */
        public final static Property UpdateTimeStamp = new Property(4, long.class, "updateTimeStamp", false, "UPDATE_TIME_STAMP");
        public final static Property UserStatusCode = new Property(5, int.class, "userStatusCode", false, "USER_STATUS_CODE");
    }


    public TaskBaseBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to the base class.
     */
    public TaskBaseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four numeric columns are NOT NULL, matching their primitive Java types; an unset
        // field is stored as 0.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_BASE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userID
                "\"TOTAL_SCORE\" INTEGER NOT NULL ," + // 2: totalScore
                "\"DAY_LOCATION\" INTEGER NOT NULL ," + // 3: dayLocation
                "\"UPDATE_TIME_STAMP\" INTEGER NOT NULL ," + // 4: updateTimeStamp
                "\"USER_STATUS_CODE\" INTEGER NOT NULL );"); // 5: userStatusCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_BASE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskBaseBean entity) {
        // Clears leftover bindings so that a null id or userID is sent as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        // Int fields widen to long for bindLong, for example a totalScore of 40 is bound as 40L at
        // parameter 3.
        stmt.bindLong(3, entity.getTotalScore());
        stmt.bindLong(4, entity.getDayLocation());
        // The timestamp is a long already, so values past the int range, such as 3,000,000,000,
        // are stored unchanged.
        stmt.bindLong(5, entity.getUpdateTimeStamp());
        stmt.bindLong(6, entity.getUserStatusCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskBaseBean entity) {
        // Must stay identical, column for column, to the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        stmt.bindLong(3, entity.getTotalScore());
        stmt.bindLong(4, entity.getDayLocation());
        stmt.bindLong(5, entity.getUpdateTimeStamp());
        stmt.bindLong(6, entity.getUserStatusCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskBaseBean readEntity(Cursor cursor, int offset) {
        // Reads the six columns from offset in ordinal order; with offset 1, for example,
        // userStatusCode comes from column 6.
        TaskBaseBean entity = new TaskBaseBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userID
            cursor.getInt(offset + 2), // totalScore
            cursor.getInt(offset + 3), // dayLocation
            cursor.getLong(offset + 4), // updateTimeStamp
            cursor.getInt(offset + 5) // userStatusCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskBaseBean entity, int offset) {
        // Refreshes an existing entity in place from the same columns and with the same getters as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalScore(cursor.getInt(offset + 2));
        entity.setDayLocation(cursor.getInt(offset + 3));
        // Read as a long here too, matching the constructor path.
        entity.setUpdateTimeStamp(cursor.getLong(offset + 4));
        entity.setUserStatusCode(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskBaseBean entity, long rowId) {
        // Copies SQLite's row id into the entity so hasKey becomes true after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskBaseBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskBaseBean entity) {
        // A null entity throws NullPointerException here; a null id means the entity has no key
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
