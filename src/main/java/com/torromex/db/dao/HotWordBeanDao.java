/*
 * Maps HotWordBean objects to HOT_WORD_BEAN, a table whose only column is the autoincrementing _id
 * key, so every bind, read and key method handles that single value. An insert with a null id lets
 * SQLite assign the next row id, and updateKeyAfterInsert then stores it on the entity. After
 * that, getKey returns the id and hasKey returns true.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.HotWordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOT_WORD_BEAN".
*/
public class HotWordBeanDao extends AbstractDao<HotWordBean, Long> {

    public static final String TABLENAME = "HOT_WORD_BEAN";

    /**
     * Properties of entity HotWordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The entity's only property and its primary key, mapped to _id; as a Long it can be null
         * before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public HotWordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HotWordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The single column is the key, so each row holds nothing but its generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_WORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_WORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotWordBean entity) {
        // Clearing first matters when the statement is reused: a null id must bind as NULL and not
        // keep an earlier value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the row id itself on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HotWordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the same column as readEntity; a NULL key becomes null instead of getLong's value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HotWordBean readEntity(Cursor cursor, int offset) {
        HotWordBean entity = new HotWordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HotWordBean entity, int offset) {
        // Replaces the entity's id with the row's, so a reused object takes on that row's
        // identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HotWordBean entity, long rowId) {
        // For example, a rowId of 7 becomes the entity's id, and 7 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HotWordBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HotWordBean entity) {
        // Needs a non-null entity; it is false until an insert or read has set the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
