/*
 * Maps ShopRebateRecord objects to the SHOP_REBATE_RECORD table of NAME, TIME and AMOUNT for
 * greenDAO's AbstractDao. The table declares no primary key, so the DAO's key type is Void and
 * every key method returns null or false. Rows therefore can't be looked up through an entity key,
 * and an insert leaves the entity unchanged. Every column is nullable, and the order of Property
 * ordinals 0 to 2 is the one that binding and reading follow.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.ShopRebateRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHOP_REBATE_RECORD".
*/
public class ShopRebateRecordDao extends AbstractDao<ShopRebateRecord, Void> {

    public static final String TABLENAME = "SHOP_REBATE_RECORD";

    /**
     * Properties of entity ShopRebateRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Every property has its primary-key flag false, and the field names start with a capital
         * letter as given.
         */
        public final static Property Name = new Property(0, String.class, "Name", false, "NAME");
        public final static Property Time = new Property(1, String.class, "Time", false, "TIME");
        /**
         * AMOUNT is a nullable Double stored as REAL, so a missing amount stays NULL rather than
         * becoming 0.
         */
        public final static Property Amount = new Property(2, Double.class, "Amount", false, "AMOUNT");
    }


    public ShopRebateRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession to the base class.
     */
    public ShopRebateRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No key or uniqueness constraint, so two records with the same name, time and amount are
        // stored as separate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_REBATE_RECORD\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"TIME\" TEXT," + // 1: time
                "\"AMOUNT\" REAL);"); // 2: amount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_REBATE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopRebateRecord entity) {
        // Clearing first leaves each null field NULL instead of a value kept from an earlier bind.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        // For example, an amount of 12.5 is bound as a double at parameter 3 and read back with
        // getDouble.
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(3, amount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopRebateRecord entity) {
        // Must stay identical to the DatabaseStatement overload.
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
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is always null.
        return null;
    }    

    @Override
    public ShopRebateRecord readEntity(Cursor cursor, int offset) {
        // Columns start at offset+0 because there is no key column ahead of them.
        ShopRebateRecord entity = new ShopRebateRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2) // amount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopRebateRecord entity, int offset) {
        // Refreshes an existing record in place, mapping SQL NULL to null for all three fields.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
     }
    
    /**
     * The row id from the insert is not stored anywhere, so the entity carries no link to its row.
     */
    @Override
    protected final Void updateKeyAfterInsert(ShopRebateRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(ShopRebateRecord entity) {
        // Always null, since the entity has no key field.
        return null;
    }

    /**
     * Always false, whatever the entity holds.
     */
    @Override
    public boolean hasKey(ShopRebateRecord entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
