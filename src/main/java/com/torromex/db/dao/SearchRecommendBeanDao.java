/*
 * Maps SearchRecommendBean objects to the SEARCH_RECOMMEND_BEAN table for greenDAO's AbstractDao.
 * The table's only column is the _id key, so binding, reading and key handling all revolve around
 * one nullable Long. SQLite picks the id on insert, and updateKeyAfterInsert writes it back into
 * the entity so that later key lookups work.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.SearchRecommendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_RECOMMEND_BEAN".
*/
public class SearchRecommendBeanDao extends AbstractDao<SearchRecommendBean, Long> {

    public static final String TABLENAME = "SEARCH_RECOMMEND_BEAN";

    /**
     * Properties of entity SearchRecommendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property: ordinal 0, a nullable Long, flagged as primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public SearchRecommendBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to the base class.
     */
    public SearchRecommendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // If ifNotExists is true, an existing table is left as is; otherwise SQLite fails when the
        // table is already there.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_RECOMMEND_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DROP TABLE removes the table together with all its rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_RECOMMEND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchRecommendBean entity) {
        // Clears leftover bindings so that a null id is sent as NULL and SQLite assigns a new _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchRecommendBean entity) {
        // Kept identical to the DatabaseStatement overload, which does the same job for greenDAO's
        // statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset+0 and maps SQL NULL to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchRecommendBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from a single column; offset lets the entity's columns start
        // anywhere in the row.
        SearchRecommendBean entity = new SearchRecommendBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchRecommendBean entity, int offset) {
        // Overwrites the id of an entity that already exists, in the same way as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchRecommendBean entity, long rowId) {
        // For example, row id 7 becomes the entity's id, and getKey then returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchRecommendBean entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchRecommendBean entity) {
        // Unlike getKey, a null entity here throws NullPointerException; a null id means the
        // entity has not been given a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
