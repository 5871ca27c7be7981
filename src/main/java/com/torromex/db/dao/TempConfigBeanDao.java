/*
 * Maps TempConfigBean objects to rows of the TEMP_CONFIG_BEAN table through greenDAO. The table
 * has a nullable, auto-incremented id key plus free-text KEY and VALUE columns. Writes go from
 * entity to statement in bindValues, reads go from cursor to entity in readEntity, and an insert
 * hands the new row id back through updateKeyAfterInsert. Every method relies on one column order
 * (id, key, value): the Property ordinal, the cursor column minus offset, and the bind index minus
 * one all refer to the same column.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.TempConfigBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_CONFIG_BEAN".
*/
public class TempConfigBeanDao extends AbstractDao<TempConfigBean, Long> {

    public static final String TABLENAME = "TEMP_CONFIG_BEAN";

    /**
     * Properties of entity TempConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key, whose column is named _id rather than
         * ID, so SQL must use this column name and not the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }


    public TempConfigBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TempConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_CONFIG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempConfigBean entity) {
        // The statement may still hold a previous entity's values; clearing resets every parameter
        // to NULL, so a null field below, which is skipped rather than bound, is stored as NULL
        // and not as the old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: id goes to 1, key to 2, value to 3. A null id leaves
            // parameter 1 NULL, and SQLite then assigns a new id.
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempConfigBean entity) {
        // Same bindings as the DatabaseStatement overload, for the plain Android statement; the
        // two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 4 the id is
        // read from column 4, the key from 5 and the value from 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempConfigBean readEntity(Cursor cursor, int offset) {
        TempConfigBean entity = new TempConfigBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempConfigBean entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TempConfigBean entity, long rowId) {
        // Writes the SQLite row id into the entity so that it carries its new key after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempConfigBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempConfigBean entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
