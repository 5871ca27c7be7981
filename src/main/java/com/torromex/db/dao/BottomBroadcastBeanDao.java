/*
 * Maps BottomBroadcastBean objects to rows of the BOTTOM_BROADCAST_BEAN SQLite table through
 * greenDAO's AbstractDao, keyed by an auto-incremented Long id. The static createTable and
 * dropTable methods manage the schema. On writes, the bindValues overloads copy an entity's fields
 * into a prepared statement. On reads, readEntity and readKey rebuild objects from a cursor.
 * Column order is the shared contract: Properties ordinals, the CREATE TABLE column list, bind
 * indexes (ordinal plus one) and cursor positions (offset plus ordinal) must stay aligned, or
 * values land in the wrong fields.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.BottomBroadcastBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOTTOM_BROADCAST_BEAN".
*/
public class BottomBroadcastBeanDao extends AbstractDao<BottomBroadcastBean, Long> {

    public static final String TABLENAME = "BOTTOM_BROADCAST_BEAN";

    /**
     * Properties of entity BottomBroadcastBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and in cursor reads.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property BroadId = new Property(1, String.class, "broadId", false, "BROAD_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Extra = new Property(3, String.class, "extra", false, "EXTRA");
        /**
         * Looked is a Boolean kept in an INTEGER column as 1 or 0, with NULL standing for a null
         * value.
         */
        public final static Property Looked = new Property(4, Boolean.class, "looked", false, "LOOKED");
    }


    public BottomBroadcastBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BottomBroadcastBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE statement fails if the table already exists; with
        // true, it does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOTTOM_BROADCAST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BROAD_ID\" TEXT," + // 1: broadId
                "\"CONTENT\" TEXT," + // 2: content
                "\"EXTRA\" TEXT," + // 3: extra
                "\"LOOKED\" INTEGER);"); // 4: looked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOTTOM_BROADCAST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BottomBroadcastBean entity) {
        // Clearing first makes every field skipped below for being null go in as NULL, instead of
        // reusing a value left bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the _id slot NULL, so SQLite assigns the next AUTOINCREMENT value
            // on insert.
            stmt.bindLong(1, id);
        }
 
        String broadId = entity.getBroadId();
        if (broadId != null) {
            stmt.bindString(2, broadId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }
 
        Boolean looked = entity.getLooked();
        if (looked != null) {
            // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(5, looked ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BottomBroadcastBean entity) {
        // Makes the same bindings as the DatabaseStatement overload above, for Android's
        // SQLiteStatement; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String broadId = entity.getBroadId();
        if (broadId != null) {
            stmt.bindString(2, broadId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }
 
        Boolean looked = entity.getLooked();
        if (looked != null) {
            stmt.bindLong(5, looked ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BottomBroadcastBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. With offset 0, looked is
        // read from column 4: a stored 0 gives false, 5 gives true, and NULL gives null.
        BottomBroadcastBean entity = new BottomBroadcastBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // broadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extra
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // looked
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BottomBroadcastBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column positions
        // and null rules as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBroadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExtra(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLooked(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BottomBroadcastBean entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity. For example, an entity inserted
        // with a null id and given row 7 then returns 7 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BottomBroadcastBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BottomBroadcastBean entity) {
        // Unlike getKey, this throws NullPointerException for a null entity. An entity inserted
        // through this DAO has a non-null id once updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on stored entities of this type.
        return true;
    }
    
}
