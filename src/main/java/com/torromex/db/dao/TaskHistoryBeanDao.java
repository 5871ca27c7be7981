/*
 * Maps task history records between the TASK_HISTORY_BEAN SQLite table and TaskHistoryBean objects
 * through greenDAO's AbstractDao. createTable fixes the column order, and Properties gives each
 * column a zero-based ordinal in that same order. bindValues writes an entity's fields to
 * statement parameters at ordinal plus one, and the readEntity methods read them back at cursor
 * offset plus ordinal. The key is the nullable Long id in the _id column: a null id lets SQLite
 * pick one on insert, and updateKeyAfterInsert copies it back into the entity. Changing a column
 * means changing all of these in step.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.TaskHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_HISTORY_BEAN".
*/
public class TaskHistoryBeanDao extends AbstractDao<TaskHistoryBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TASK_HISTORY_BEAN";

    /**
     * Properties of entity TaskHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name.
         * The ordinals must follow the column order in createTable, since cursor reads and
         * statement positions are derived from them. Only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserID = new Property(1, String.class, "UserID", false, "USER_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property TaskMd5 = new Property(3, String.class, "taskMd5", false, "TASK_MD5");
        /**
         * Primitive int and long properties map to NOT NULL columns. Long and String properties
         * map to nullable columns, so a null field can be stored as SQL NULL.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Score = new Property(5, int.class, "score", false, "SCORE");
        public final static Property CurCompleteNum = new Property(6, int.class, "curCompleteNum", false, "CUR_COMPLETE_NUM");
        public final static Property MaxCompleteNum = new Property(7, int.class, "maxCompleteNum", false, "MAX_COMPLETE_NUM");
        public final static Property TotalScore = new Property(8, int.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property TaskTakesTime = new Property(9, int.class, "taskTakesTime", false, "TASK_TAKES_TIME");
        public final static Property CompleteTimestamp = new Property(10, long.class, "completeTimestamp", false, "COMPLETE_TIMESTAMP");
        public final static Property UpdateTimeStamp = new Property(11, long.class, "updateTimeStamp", false, "UPDATE_TIME_STAMP");
    }


    public TaskHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TaskHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_MD5 is UNIQUE, so inserting a second row with the same non-null value fails the
        // constraint, while SQLite still allows many rows whose TASK_MD5 is NULL. AUTOINCREMENT
        // keeps new ids above any id used before, even one whose row was deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userID
                "\"URL\" TEXT," + // 2: url
                "\"TASK_MD5\" TEXT UNIQUE ," + // 3: taskMd5
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"SCORE\" INTEGER NOT NULL ," + // 5: score
                "\"CUR_COMPLETE_NUM\" INTEGER NOT NULL ," + // 6: curCompleteNum
                "\"MAX_COMPLETE_NUM\" INTEGER NOT NULL ," + // 7: maxCompleteNum
                "\"TOTAL_SCORE\" INTEGER NOT NULL ," + // 8: totalScore
                "\"TASK_TAKES_TIME\" INTEGER NOT NULL ," + // 9: taskTakesTime
                "\"COMPLETE_TIMESTAMP\" INTEGER NOT NULL ," + // 10: completeTimestamp
                "\"UPDATE_TIME_STAMP\" INTEGER NOT NULL );"); // 11: updateTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskHistoryBean entity) {
        // The statement is reused across entities, so old bindings are cleared first. Any
        // parameter left unbound afterwards is NULL, which is how a null field reaches the row;
        // without the clear it would keep the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions are one above the Property ordinal: id (ordinal 0) goes to 1, and taskMd5
        // (ordinal 3) goes to 4. A null id stays NULL, so SQLite assigns a fresh _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String taskMd5 = entity.getTaskMd5();
        if (taskMd5 != null) {
            stmt.bindString(4, taskMd5);
        }
        // The int and long getters are bound without a null check, matching the NOT NULL columns.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getCurCompleteNum());
        stmt.bindLong(8, entity.getMaxCompleteNum());
        stmt.bindLong(9, entity.getTotalScore());
        stmt.bindLong(10, entity.getTaskTakesTime());
        stmt.bindLong(11, entity.getCompleteTimestamp());
        stmt.bindLong(12, entity.getUpdateTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskHistoryBean entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Both
        // must change together, or the two statement types would write different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String taskMd5 = entity.getTaskMd5();
        if (taskMd5 != null) {
            stmt.bindString(4, taskMd5);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getCurCompleteNum());
        stmt.bindLong(8, entity.getMaxCompleteNum());
        stmt.bindLong(9, entity.getTotalScore());
        stmt.bindLong(10, entity.getTaskTakesTime());
        stmt.bindLong(11, entity.getCompleteTimestamp());
        stmt.bindLong(12, entity.getUpdateTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, so the row's columns may follow other
        // columns in the same cursor. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskHistoryBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, so argument n comes from offset plus n.
        // Nullable columns are checked with isNull first, so NULL reads back as null.
        TaskHistoryBean entity = new TaskHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskMd5
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // score
            cursor.getInt(offset + 6), // curCompleteNum
            cursor.getInt(offset + 7), // maxCompleteNum
            cursor.getInt(offset + 8), // totalScore
            cursor.getInt(offset + 9), // taskTakesTime
            cursor.getLong(offset + 10), // completeTimestamp
            cursor.getLong(offset + 11) // updateTimeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskHistoryBean entity, int offset) {
        // Fills an existing entity instead of creating one, overwriting every field including the
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setScore(cursor.getInt(offset + 5));
        entity.setCurCompleteNum(cursor.getInt(offset + 6));
        entity.setMaxCompleteNum(cursor.getInt(offset + 7));
        entity.setTotalScore(cursor.getInt(offset + 8));
        entity.setTaskTakesTime(cursor.getInt(offset + 9));
        entity.setCompleteTimestamp(cursor.getLong(offset + 10));
        entity.setUpdateTimeStamp(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskHistoryBean entity, long rowId) {
        // Receives the row id SQLite assigned on insert and stores it in the entity, so later
        // update or delete calls can find the row by key. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskHistoryBean entity) {
        // A null entity yields a null key here, whereas hasKey dereferences the entity and needs
        // it non-null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskHistoryBean entity) {
        // True once the entity has an id from an insert or a load; greenDAO's save uses this to
        // choose between update and insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls be made for this entity type.
        return true;
    }
    
}
