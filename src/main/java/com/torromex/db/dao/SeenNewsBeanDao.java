/*
 * Maps SeenNewsBean objects to the SEEN_NEWS_BEAN table of _id, TITLE and URL for greenDAO's
 * AbstractDao. Property ordinals 0 to 2 fix the column order that createTable, both bindValues
 * overloads and both readEntity overloads share: ordinal n is bind index n+1 and cursor column
 * offset+n. The _id key is assigned by SQLite on insert and copied back by updateKeyAfterInsert.
 * Title and URL are nullable text with no uniqueness constraint, so the same URL can be stored in
 * more than one row.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.SeenNewsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEEN_NEWS_BEAN".
*/
public class SeenNewsBeanDao extends AbstractDao<SeenNewsBean, Long> {

    public static final String TABLENAME = "SEEN_NEWS_BEAN";

    /**
     * Properties of entity SeenNewsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in _id; title and url follow at ordinals 1 and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }


    public SeenNewsBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to the base class.
     */
    public SeenNewsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TITLE and URL have no NOT NULL constraint, so either can be missing.
        db.execSQL("CREATE TABLE " + constraint + "\"SEEN_NEWS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEEN_NEWS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SeenNewsBean entity) {
        // Clearing first turns any field skipped below into NULL instead of a value left from an
        // earlier bind.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite chooses the _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // For example, a null title with a non-null url stores NULL in TITLE while parameter 3
        // still carries the url.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SeenNewsBean entity) {
        // Must stay column-for-column identical to the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SeenNewsBean readEntity(Cursor cursor, int offset) {
        // Reads the three columns starting at offset, in ordinal order; with offset 2, the url
        // comes from column 4.
        SeenNewsBean entity = new SeenNewsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SeenNewsBean entity, int offset) {
        // Refreshes an existing entity from the same columns the constructor path reads, and SQL
        // NULL becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SeenNewsBean entity, long rowId) {
        // Copies SQLite's row id into the entity so it now counts as keyed.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SeenNewsBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SeenNewsBean entity) {
        // A null entity throws NullPointerException here; a null id means the entity has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
