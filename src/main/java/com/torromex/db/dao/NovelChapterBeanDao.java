/*
 * Maps NovelChapterBean objects to the NOVEL_CHAPTER_BEAN table for greenDAO's AbstractDao. Only
 * one column exists, the AUTOINCREMENT _id key, so every method here binds, reads or returns that
 * one value. After an insert, updateKeyAfterInsert copies the row id SQLite assigned into the
 * entity, so later hasKey and getKey calls find it.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.NovelChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVEL_CHAPTER_BEAN".
*/
public class NovelChapterBeanDao extends AbstractDao<NovelChapterBean, Long> {

    public static final String TABLENAME = "NOVEL_CHAPTER_BEAN";

    /**
     * Properties of entity NovelChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The single property: ordinal 0, a nullable Long, marked as primary key, stored in column
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public NovelChapterBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession to the base class as well as the config.
     */
    public NovelChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With only the key column, a row records nothing but its id; AUTOINCREMENT keeps ids of
        // deleted rows from being used again.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVEL_CHAPTER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVEL_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelChapterBean entity) {
        // Old bindings stay on a reused statement until cleared, so a null id would otherwise keep
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelChapterBean entity) {
        // Must mirror the DatabaseStatement overload exactly.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NovelChapterBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the id found at the given column offset.
        NovelChapterBean entity = new NovelChapterBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NovelChapterBean entity, int offset) {
        // Refreshes an existing entity in place, using the same column as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NovelChapterBean entity, long rowId) {
        // Returns the row id as the key; a second insert into an empty table, for example, yields
        // 2.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NovelChapterBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NovelChapterBean entity) {
        // A null entity throws NullPointerException here, whereas getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
