/*
 * Maps task progress records between the TASK_PROGRESS_BEAN table and TaskProgressBean objects
 * through greenDAO's AbstractDao. One fixed column order is shared by createTable, the Properties
 * ordinals, bindValues (position = ordinal + 1) and the cursor reads (offset + ordinal). Four
 * Float fields are stored in nullable REAL columns, while type, mDuration and updateTimeStamp are
 * primitives in NOT NULL columns. A null id lets SQLite choose the key on insert, and
 * updateKeyAfterInsert writes that key back to the entity.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.TaskProgressBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_PROGRESS_BEAN".
*/
public class TaskProgressBeanDao extends AbstractDao<TaskProgressBean, Long> {

    public static final String TABLENAME = "TASK_PROGRESS_BEAN";

    /**
     * Properties of entity TaskProgressBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property MDuration = new Property(2, int.class, "mDuration", false, "M_DURATION");
        /**
         * These four properties use boxed Float so their columns can hold NULL and the entity can
         * carry an absent value.
         */
        public final static Property MMaxValue = new Property(3, Float.class, "mMaxValue", false, "M_MAX_VALUE");
        public final static Property MCurValue = new Property(4, Float.class, "mCurValue", false, "M_CUR_VALUE");
        public final static Property MInitProgress = new Property(5, Float.class, "mInitProgress", false, "M_INIT_PROGRESS");
        public final static Property MChangeProgress = new Property(6, Float.class, "mChangeProgress", false, "M_CHANGE_PROGRESS");
        public final static Property UpdateTimeStamp = new Property(7, long.class, "updateTimeStamp", false, "UPDATE_TIME_STAMP");
    }


    public TaskProgressBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TaskProgressBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists fails; with true the
        // call does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four REAL columns have no NOT NULL, unlike every INTEGER column apart from _id.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_PROGRESS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"M_DURATION\" INTEGER NOT NULL ," + // 2: mDuration
                "\"M_MAX_VALUE\" REAL," + // 3: mMaxValue
                "\"M_CUR_VALUE\" REAL," + // 4: mCurValue
                "\"M_INIT_PROGRESS\" REAL," + // 5: mInitProgress
                "\"M_CHANGE_PROGRESS\" REAL," + // 6: mChangeProgress
                "\"UPDATE_TIME_STAMP\" INTEGER NOT NULL );"); // 7: updateTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_PROGRESS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskProgressBean entity) {
        // Clearing first means any parameter not bound below is NULL; a null id and null Float
        // values depend on this.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type and mDuration go to positions 2 and 3, one above their ordinals 1 and 2.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getMDuration());
 
        Float mMaxValue = entity.getMMaxValue();
        if (mMaxValue != null) {
            // The float is widened to double for binding, which is exact, and getFloat narrows it
            // back to the same float. For example, 0.1f is stored as 0.10000000149011612 and reads
            // back as 0.1f.
            stmt.bindDouble(4, mMaxValue);
        }
 
        Float mCurValue = entity.getMCurValue();
        if (mCurValue != null) {
            stmt.bindDouble(5, mCurValue);
        }
 
        Float mInitProgress = entity.getMInitProgress();
        if (mInitProgress != null) {
            stmt.bindDouble(6, mInitProgress);
        }
 
        Float mChangeProgress = entity.getMChangeProgress();
        if (mChangeProgress != null) {
            stmt.bindDouble(7, mChangeProgress);
        }
        // updateTimeStamp has ordinal 7, so it binds at position 8, the last parameter.
        stmt.bindLong(8, entity.getUpdateTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskProgressBean entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getMDuration());
 
        Float mMaxValue = entity.getMMaxValue();
        if (mMaxValue != null) {
            stmt.bindDouble(4, mMaxValue);
        }
 
        Float mCurValue = entity.getMCurValue();
        if (mCurValue != null) {
            stmt.bindDouble(5, mCurValue);
        }
 
        Float mInitProgress = entity.getMInitProgress();
        if (mInitProgress != null) {
            stmt.bindDouble(6, mInitProgress);
        }
 
        Float mChangeProgress = entity.getMChangeProgress();
        if (mChangeProgress != null) {
            stmt.bindDouble(7, mChangeProgress);
        }
        stmt.bindLong(8, entity.getUpdateTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id relative to offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskProgressBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Each Float column is checked with isNull so that SQL
        // NULL becomes a null Float.
        TaskProgressBean entity = new TaskProgressBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // mDuration
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // mMaxValue
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // mCurValue
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // mInitProgress
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // mChangeProgress
            cursor.getLong(offset + 7) // updateTimeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskProgressBean entity, int offset) {
        // Refills an existing entity, overwriting all eight fields including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setMDuration(cursor.getInt(offset + 2));
        entity.setMMaxValue(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setMCurValue(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setMInitProgress(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setMChangeProgress(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setUpdateTimeStamp(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskProgressBean entity, long rowId) {
        // Stores the row id SQLite assigned so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskProgressBean entity) {
        // Tolerates a null entity, while hasKey below needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskProgressBean entity) {
        // A non-null id marks the entity as already stored, which decides update versus insert on
        // save.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
