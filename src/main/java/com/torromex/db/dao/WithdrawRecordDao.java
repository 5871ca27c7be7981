/*
 * Maps WithdrawRecord objects to the five columns of WITHDRAW_RECORD, a table with no primary key,
 * so the key type is Void and each key method returns null or false. bindValues fills statement
 * parameters 1 to 5 from the getters, skipping null boxed values, and readEntity reads the same
 * columns back in the same order from a cursor offset. Only CASH_TYPE is NOT NULL, matching its
 * primitive int field; SOURCE and TIME are text, AMOUNT is a REAL read as a Double, and STATUS is
 * a nullable integer.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.WithdrawRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WITHDRAW_RECORD".
*/
public class WithdrawRecordDao extends AbstractDao<WithdrawRecord, Void> {

    public static final String TABLENAME = "WITHDRAW_RECORD";

    /**
     * Properties of entity WithdrawRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Source = new Property(0, String.class, "Source", false, "SOURCE");
        /**
         * Time is kept as a String, so ordering on this column compares text, not time values.
         */
        public final static Property Time = new Property(1, String.class, "Time", false, "TIME");
        /**
         * Stored as a REAL floating-point value, so an amount such as 0.1 is kept only as its
         * nearest binary double.
         */
        public final static Property Amount = new Property(2, Double.class, "Amount", false, "AMOUNT");
        public final static Property Status = new Property(3, Integer.class, "Status", false, "STATUS");
        /**
         * A primitive int, hence NOT NULL in the table and bound on every write.
         */
        public final static Property CashType = new Property(4, int.class, "CashType", false, "CASH_TYPE");
    }


    public WithdrawRecordDao(DaoConfig config) {
        super(config);
    }
    
    public WithdrawRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no PRIMARY KEY clause, SQLite's implicit rowid is the only row identity, and
        // identical records can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"WITHDRAW_RECORD\" (" + //
                "\"SOURCE\" TEXT," + // 0: source
                "\"TIME\" TEXT," + // 1: time
                "\"AMOUNT\" REAL," + // 2: amount
                "\"STATUS\" INTEGER," + // 3: status
                "\"CASH_TYPE\" INTEGER NOT NULL );"); // 4: cashType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WITHDRAW_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WithdrawRecord entity) {
        // Clearing resets all five parameters to NULL, so null source, time, amount or status
        // values skipped below are stored as NULL.
        stmt.clearBindings();
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(1, source);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            // bindDouble keeps the value as REAL; a null amount leaves parameter 3 NULL.
            stmt.bindDouble(3, amount);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
        // Bound unconditionally as parameter 5, since getCashType returns a primitive.
        stmt.bindLong(5, entity.getCashType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WithdrawRecord entity) {
        stmt.clearBindings();
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(1, source);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(3, amount);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
        stmt.bindLong(5, entity.getCashType());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null, because the table has no key column.
        return null;
    }    

    @Override
    public WithdrawRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; with offset 2 the source is read from column 2, the
        // amount from column 4 and cashType from column 6.
        WithdrawRecord entity = new WithdrawRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // source
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // amount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.getInt(offset + 4) // cashType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WithdrawRecord entity, int offset) {
        entity.setSource(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // No isNull check, since CASH_TYPE is declared NOT NULL.
        entity.setCashType(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(WithdrawRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(WithdrawRecord entity) {
        return null;
    }

    @Override
    public boolean hasKey(WithdrawRecord entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
