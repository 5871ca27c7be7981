/*
 * Maps DetailSourceBean objects to rows of the DETAIL_SOURCE_BEAN table through greenDAO's
 * AbstractDao, in a table that has no primary-key column. Because of that, the key type is Void.
 * readKey, getKey and updateKeyAfterInsert return null, and hasKey returns false for every entity.
 * Rows are still written with bindValues and read with the readEntity methods, which share one
 * column order: itemLink, itemTitle, itemSource, addTime.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.DetailSourceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DETAIL_SOURCE_BEAN".
*/
public class DetailSourceBeanDao extends AbstractDao<DetailSourceBean, Void> {

    public static final String TABLENAME = "DETAIL_SOURCE_BEAN";

    /**
     * Properties of entity DetailSourceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No Property here is flagged as primary key, so itemLink is ordinal 0 and every index
         * starts one lower than in the id-keyed tables.
         */
        public final static Property ItemLink = new Property(0, String.class, "itemLink", false, "ITEM_LINK");
        public final static Property ItemTitle = new Property(1, String.class, "itemTitle", false, "ITEM_TITLE");
        public final static Property ItemSource = new Property(2, Integer.class, "itemSource", false, "ITEM_SOURCE");
        public final static Property AddTime = new Property(3, Long.class, "addTime", false, "ADD_TIME");
    }


    public DetailSourceBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DetailSourceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table declares no _id column. SQLite still keeps its own hidden rowid, but no field
        // maps to it.
        db.execSQL("CREATE TABLE " + constraint + "\"DETAIL_SOURCE_BEAN\" (" + //
                "\"ITEM_LINK\" TEXT," + // 0: itemLink
                "\"ITEM_TITLE\" TEXT," + // 1: itemTitle
                "\"ITEM_SOURCE\" INTEGER," + // 2: itemSource
                "\"ADD_TIME\" INTEGER);"); // 3: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DETAIL_SOURCE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DetailSourceBean entity) {
        // Clears old bindings so any null field below is stored as NULL.
        stmt.clearBindings();
 
        String itemLink = entity.getItemLink();
        if (itemLink != null) {
            // itemLink binds to index 1 because no id column comes before it.
            stmt.bindString(1, itemLink);
        }
 
        String itemTitle = entity.getItemTitle();
        if (itemTitle != null) {
            stmt.bindString(2, itemTitle);
        }
 
        Integer itemSource = entity.getItemSource();
        if (itemSource != null) {
            // The Integer is widened to long for binding and read back with getInt, so values are
            // expected to fit in an int.
            stmt.bindLong(3, itemSource);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DetailSourceBean entity) {
        // Mirror of the DatabaseStatement overload above for Android's SQLiteStatement; the two
        // must stay in step.
        stmt.clearBindings();
 
        String itemLink = entity.getItemLink();
        if (itemLink != null) {
            stmt.bindString(1, itemLink);
        }
 
        String itemTitle = entity.getItemTitle();
        if (itemTitle != null) {
            stmt.bindString(2, itemTitle);
        }
 
        Integer itemSource = entity.getItemSource();
        if (itemSource != null) {
            stmt.bindLong(3, itemSource);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, every row yields a null key.
        return null;
    }    

    @Override
    public DetailSourceBean readEntity(Cursor cursor, int offset) {
        // With offset 0, itemLink is column 0 and addTime is column 3. Every field comes back null
        // when its column is NULL.
        DetailSourceBean entity = new DetailSourceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // itemLink
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemTitle
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // itemSource
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DetailSourceBean entity, int offset) {
        // Refills an existing entity field by field, using the same positions and null handling as
        // the constructing readEntity.
        entity.setItemLink(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setItemTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemSource(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAddTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(DetailSourceBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DetailSourceBean entity) {
        // Returns null for every entity, including a null one.
        return null;
    }

    @Override
    public boolean hasKey(DetailSourceBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true for this entity type, as the keyed DAOs do.
        return true;
    }
    
}
