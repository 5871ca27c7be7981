/*
 * Maps FlowRecord objects to FLOW_RECORD, a table with no primary key and five columns: name and
 * time as TEXT, amount as REAL, gold as INTEGER and type as a NOT NULL INTEGER. bindValues writes
 * parameters 1 to 5 and readEntity reads cursor offsets 0 to 4 in the same order as the
 * createTable columns, so all three must be reordered together. The boxed Double and Integer
 * fields go to NULL when null. The primitive type field is always written and read without a null
 * check. With a Void key, readKey, getKey and updateKeyAfterInsert return null, and hasKey returns
 * false.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.FlowRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FLOW_RECORD".
*/
public class FlowRecordDao extends AbstractDao<FlowRecord, Void> {

    /**
     * Repeated literally, quoted, inside createTable and dropTable; keep all copies the same.
     */
    public static final String TABLENAME = "FLOW_RECORD";

    /**
     * Properties of entity FlowRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "Name", false, "NAME");
        public final static Property Time = new Property(1, String.class, "Time", false, "TIME");
        /**
         * Double rather than double, so a missing amount can round-trip as SQL NULL instead of
         * becoming 0.0.
         */
        public final static Property Amount = new Property(2, Double.class, "Amount", false, "AMOUNT");
        public final static Property Gold = new Property(3, Integer.class, "Gold", false, "GOLD");
        /**
         * The only primitive property, which is why its column is NOT NULL and why it is bound and
         * read below with no null check.
         */
        public final static Property Type = new Property(4, int.class, "Type", false, "TYPE");
    }


    public FlowRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FlowRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix makes CREATE fail on an existing table; "IF NOT EXISTS " turns that case
        // into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FLOW_RECORD\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"TIME\" TEXT," + // 1: time
                "\"AMOUNT\" REAL," + // 2: amount
                "\"GOLD\" INTEGER," + // 3: gold
                "\"TYPE\" INTEGER NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FLOW_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FlowRecord entity) {
        // Clears earlier bindings so a null field on this entity stays NULL instead of keeping a
        // stale value from a previous bind.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        // The null check must come before binding, because passing a null Double to bindDouble
        // would unbox it and throw NullPointerException.
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(3, amount);
        }
 
        Integer gold = entity.getGold();
        if (gold != null) {
            // The Integer is widened to long for bindLong, so a gold of 25 is stored as INTEGER
            // 25.
            stmt.bindLong(4, gold);
        }
        // Type is an int, so it always has a value; even the default 0 is stored as 0, which
        // satisfies the NOT NULL column.
        stmt.bindLong(5, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FlowRecord entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter; edit both together.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(3, amount);
        }
 
        Integer gold = entity.getGold();
        if (gold != null) {
            stmt.bindLong(4, gold);
        }
        // Parameter 5 matches the fifth column, TYPE, at Property ordinal 4.
        stmt.bindLong(5, entity.getType());
    }

    /**
     * FLOW_RECORD has no key column, so this always returns null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public FlowRecord readEntity(Cursor cursor, int offset) {
        // Amount and gold keep SQL NULL as null through their isNull checks, while type is read
        // directly and relies on its column being NOT NULL.
        FlowRecord entity = new FlowRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // amount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gold
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FlowRecord entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setGold(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // Read without an isNull check, matching the NOT NULL TYPE column.
        entity.setType(cursor.getInt(offset + 4));
     }
    
    /**
     * The insert row id is not kept because FlowRecord has no key field.
     */
    @Override
    protected final Void updateKeyAfterInsert(FlowRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(FlowRecord entity) {
        return null;
    }

    /**
     * Always false for every FlowRecord.
     */
    @Override
    public boolean hasKey(FlowRecord entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
