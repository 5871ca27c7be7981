/*
 * Maps task status records between the TASK_STATUS_BEAN table and TaskStatusBean objects through
 * greenDAO's AbstractDao. The seventeen columns keep one order across createTable, the Properties
 * ordinals 0 to 16, bindValues positions 1 to 17 and cursor reads at offset plus ordinal.
 * Primitive fields sit in NOT NULL INTEGER columns, Strings in nullable TEXT columns, and the four
 * Float progress values in nullable REAL columns. A null id is filled by SQLite on insert and
 * copied back by updateKeyAfterInsert.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.TaskStatusBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_STATUS_BEAN".
*/
public class TaskStatusBeanDao extends AbstractDao<TaskStatusBean, Long> {

    public static final String TABLENAME = "TASK_STATUS_BEAN";

    /**
     * Properties of entity TaskStatusBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; every other property is a plain column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property CurCompleteNum = new Property(2, int.class, "curCompleteNum", false, "CUR_COMPLETE_NUM");
        public final static Property MaxCompleteNum = new Property(3, int.class, "maxCompleteNum", false, "MAX_COMPLETE_NUM");
        public final static Property TaskName = new Property(4, String.class, "taskName", false, "TASK_NAME");
        public final static Property TaskDesc = new Property(5, String.class, "taskDesc", false, "TASK_DESC");
        public final static Property Duration = new Property(6, int.class, "duration", false, "DURATION");
        public final static Property TotalScore = new Property(7, int.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Sort = new Property(9, int.class, "sort", false, "SORT");
        public final static Property MDuration = new Property(10, int.class, "mDuration", false, "M_DURATION");
        /**
         * Boxed Float, so these columns may be NULL; primitive int properties such as sort cannot
         * be.
         */
        public final static Property MMaxValue = new Property(11, Float.class, "mMaxValue", false, "M_MAX_VALUE");
        public final static Property MCurValue = new Property(12, Float.class, "mCurValue", false, "M_CUR_VALUE");
        public final static Property MInitProgress = new Property(13, Float.class, "mInitProgress", false, "M_INIT_PROGRESS");
        public final static Property MChangeProgress = new Property(14, Float.class, "mChangeProgress", false, "M_CHANGE_PROGRESS");
        /**
         * The property names Prefix and DurationList start with a capital, but their columns are
         * PREFIX and DURATION_LIST, and queries reach SQL through the column name.
         */
        public final static Property Prefix = new Property(15, String.class, "Prefix", false, "PREFIX");
        public final static Property DurationList = new Property(16, String.class, "DurationList", false, "DURATION_LIST");
    }


    public TaskStatusBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TaskStatusBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id is UNIQUE, so several rows may carry identical task data and
        // differ only in _id. DURATION_LIST is a single TEXT value with no format imposed by the
        // table.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_STATUS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"CUR_COMPLETE_NUM\" INTEGER NOT NULL ," + // 2: curCompleteNum
                "\"MAX_COMPLETE_NUM\" INTEGER NOT NULL ," + // 3: maxCompleteNum
                "\"TASK_NAME\" TEXT," + // 4: taskName
                "\"TASK_DESC\" TEXT," + // 5: taskDesc
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"TOTAL_SCORE\" INTEGER NOT NULL ," + // 7: totalScore
                "\"URL\" TEXT," + // 8: url
                "\"SORT\" INTEGER NOT NULL ," + // 9: sort
                "\"M_DURATION\" INTEGER NOT NULL ," + // 10: mDuration
                "\"M_MAX_VALUE\" REAL," + // 11: mMaxValue
                "\"M_CUR_VALUE\" REAL," + // 12: mCurValue
                "\"M_INIT_PROGRESS\" REAL," + // 13: mInitProgress
                "\"M_CHANGE_PROGRESS\" REAL," + // 14: mChangeProgress
                "\"PREFIX\" TEXT," + // 15: prefix
                "\"DURATION_LIST\" TEXT);"); // 16: durationList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, the drop fails on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_STATUS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskStatusBean entity) {
        // Cleared first because the statement is reused: every nullable field skipped below must
        // end up NULL, not a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each position is the ordinal plus one. For example, sort (ordinal 9) binds at 10 and
        // durationList (ordinal 16) binds at 17.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getCurCompleteNum());
        stmt.bindLong(4, entity.getMaxCompleteNum());
 
        // Null strings are left unbound and stored as NULL; the empty string is bound as a value.
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(5, taskName);
        }
 
        String taskDesc = entity.getTaskDesc();
        if (taskDesc != null) {
            stmt.bindString(6, taskDesc);
        }
        // duration and mDuration (position 11) are separate int columns, each bound
        // unconditionally.
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getTotalScore());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getSort());
        stmt.bindLong(11, entity.getMDuration());
 
        Float mMaxValue = entity.getMMaxValue();
        if (mMaxValue != null) {
            // The float is widened exactly to double; the later getFloat narrows it back to the
            // same float.
            stmt.bindDouble(12, mMaxValue);
        }
 
        Float mCurValue = entity.getMCurValue();
        if (mCurValue != null) {
            stmt.bindDouble(13, mCurValue);
        }
 
        Float mInitProgress = entity.getMInitProgress();
        if (mInitProgress != null) {
            stmt.bindDouble(14, mInitProgress);
        }
 
        Float mChangeProgress = entity.getMChangeProgress();
        if (mChangeProgress != null) {
            stmt.bindDouble(15, mChangeProgress);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            // prefix and durationList are the last two parameters; a null in either leaves that
            // position NULL.
            stmt.bindString(16, prefix);
        }
 
        String durationList = entity.getDurationList();
        if (durationList != null) {
            stmt.bindString(17, durationList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskStatusBean entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; any change to one must be
        // made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getCurCompleteNum());
        stmt.bindLong(4, entity.getMaxCompleteNum());
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(5, taskName);
        }
 
        String taskDesc = entity.getTaskDesc();
        if (taskDesc != null) {
            stmt.bindString(6, taskDesc);
        }
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getTotalScore());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getSort());
        stmt.bindLong(11, entity.getMDuration());
 
        Float mMaxValue = entity.getMMaxValue();
        if (mMaxValue != null) {
            stmt.bindDouble(12, mMaxValue);
        }
 
        Float mCurValue = entity.getMCurValue();
        if (mCurValue != null) {
            stmt.bindDouble(13, mCurValue);
        }
 
        Float mInitProgress = entity.getMInitProgress();
        if (mInitProgress != null) {
            stmt.bindDouble(14, mInitProgress);
        }
 
        Float mChangeProgress = entity.getMChangeProgress();
        if (mChangeProgress != null) {
            stmt.bindDouble(15, mChangeProgress);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(16, prefix);
        }
 
        String durationList = entity.getDurationList();
        if (durationList != null) {
            stmt.bindString(17, durationList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id relative to offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskStatusBean readEntity(Cursor cursor, int offset) {
        // Builds the entity with arguments in column order, so argument n comes from offset plus
        // n. The TEXT and REAL columns are checked with isNull so NULL becomes null, while INTEGER
        // columns are read directly since they are NOT NULL.
        TaskStatusBean entity = new TaskStatusBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // curCompleteNum
            cursor.getInt(offset + 3), // maxCompleteNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // taskDesc
            cursor.getInt(offset + 6), // duration
            cursor.getInt(offset + 7), // totalScore
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.getInt(offset + 9), // sort
            cursor.getInt(offset + 10), // mDuration
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // mMaxValue
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // mCurValue
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // mInitProgress
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // mChangeProgress
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // prefix
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // durationList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskStatusBean entity, int offset) {
        // Refills an existing entity, overwriting all seventeen fields including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setCurCompleteNum(cursor.getInt(offset + 2));
        entity.setMaxCompleteNum(cursor.getInt(offset + 3));
        entity.setTaskName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTaskDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.getInt(offset + 6));
        entity.setTotalScore(cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSort(cursor.getInt(offset + 9));
        entity.setMDuration(cursor.getInt(offset + 10));
        entity.setMMaxValue(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setMCurValue(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setMInitProgress(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setMChangeProgress(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setPrefix(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDurationList(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskStatusBean entity, long rowId) {
        // Stores the row id assigned on insert so later update and delete calls find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskStatusBean entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskStatusBean entity) {
        // Requires a non-null entity. A non-null id means the row exists, which makes save update
        // instead of insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
