/*
 * Maps BannerBean objects to the single-column BANNER_BEAN table through greenDAO's AbstractDao,
 * storing one text value per row in DATA. There is no primary key: readKey, getKey and
 * updateKeyAfterInsert return null and hasKey returns false.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.BannerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BANNER_BEAN".
*/
public class BannerBeanDao extends AbstractDao<BannerBean, Void> {

    public static final String TABLENAME = "BANNER_BEAN";

    /**
     * Properties of entity BannerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor column at offset and, plus one, the bind slot used in
         * bindValues.
         */
        public final static Property Data = new Property(0, String.class, "data", false, "DATA");
    }


    public BannerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BannerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA has no NOT NULL constraint, so a null data field is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_BEAN\" (" + //
                "\"DATA\" TEXT);"); // 0: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerBean entity) {
        // Cleared first because a null data field leaves slot 1 unbound. Clearing makes it bind as
        // NULL rather than keep a value from the last entity.
        stmt.clearBindings();
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(1, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerBean entity) {
        stmt.clearBindings();
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(1, data);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so every row yields a null key.
        return null;
    }    

    @Override
    public BannerBean readEntity(Cursor cursor, int offset) {
        // A NULL DATA column is read back as a null data field.
        BannerBean entity = new BannerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BannerBean entity, int offset) {
        entity.setData(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /**
     * rowId is dropped, so nothing is written back into the entity after insert.
     */
    @Override
    protected final Void updateKeyAfterInsert(BannerBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(BannerBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(BannerBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
