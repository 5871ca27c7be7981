/*
 * Maps sign records between the TASK_SIGN_BEAN table and TaskSignBean objects through greenDAO's
 * AbstractDao, with one column order shared by createTable, Properties, bindValues and the cursor
 * reads. The nullable Boolean isDone is kept in an INTEGER column as 1, 0 or NULL. dayCount and
 * glod are NOT NULL integers. A null id is left for SQLite to assign, and the assigned id is
 * copied back after insert.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.TaskSignBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_SIGN_BEAN".
*/
public class TaskSignBeanDao extends AbstractDao<TaskSignBean, Long> {

    public static final String TABLENAME = "TASK_SIGN_BEAN";

    /**
     * Properties of entity TaskSignBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as Boolean with a plain INTEGER column, because SQLite has no boolean type;
         * bindValues and readEntity convert between the two.
         */
        public final static Property IsDone = new Property(1, Boolean.class, "isDone", false, "IS_DONE");
        public final static Property DayCount = new Property(2, int.class, "dayCount", false, "DAY_COUNT");
        public final static Property Glod = new Property(3, int.class, "glod", false, "GLOD");
    }


    public TaskSignBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TaskSignBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a repeat call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_SIGN_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_DONE\" INTEGER," + // 1: isDone
                "\"DAY_COUNT\" INTEGER NOT NULL ," + // 2: dayCount
                "\"GLOD\" INTEGER NOT NULL );"); // 3: glod
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_SIGN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskSignBean entity) {
        // Cleared first so that an unbound id or isDone becomes NULL rather than a previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean isDone = entity.getIsDone();
        if (isDone != null) {
            // true binds 1 and false binds 0; a null isDone leaves position 2 unbound, so it is
            // stored as NULL.
            stmt.bindLong(2, isDone ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getDayCount());
        stmt.bindLong(4, entity.getGlod());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskSignBean entity) {
        // Same bindings as the DatabaseStatement overload; keep the two in sync.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean isDone = entity.getIsDone();
        if (isDone != null) {
            stmt.bindLong(2, isDone ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getDayCount());
        stmt.bindLong(4, entity.getGlod());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key read at the offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskSignBean readEntity(Cursor cursor, int offset) {
        // Any non-zero IS_DONE reads as true: 1 gives true, 0 gives false and NULL gives null.
        // Arguments follow the column order.
        TaskSignBean entity = new TaskSignBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isDone
            cursor.getInt(offset + 2), // dayCount
            cursor.getInt(offset + 3) // glod
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskSignBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Uses the same conversion as the constructor path, overwriting every field of the given
        // entity.
        entity.setIsDone(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setDayCount(cursor.getInt(offset + 2));
        entity.setGlod(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskSignBean entity, long rowId) {
        // Writes the assigned row id into the entity so it can be addressed by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskSignBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskSignBean entity) {
        // Needs a non-null entity, unlike getKey above.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
