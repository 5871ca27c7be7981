/*
 * Maps FansBean objects to and from FANS_BEAN, a table of three nullable TEXT columns with no
 * primary key, on top of greenDAO's AbstractDao. The static createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity into statement parameters 1 to 3, and the
 * two readEntity overloads read the same fields back from a cursor starting at a given column
 * offset. Parameter numbers, Property ordinals, cursor offsets and the column order in createTable
 * are all matched by position, so they must change together. Because the key type is Void, every
 * key method returns null or false.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.FansBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FANS_BEAN".
*/
public class FansBeanDao extends AbstractDao<FansBean, Void> {

    /**
     * The same name is written out quoted inside the SQL strings below, so renaming the table
     * means changing it in all three places.
     */
    public static final String TABLENAME = "FANS_BEAN";

    /**
     * Properties of entity FansBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the column position: readEntity reads this field at offset + 0 and
         * bindValues binds it at parameter 1, always one higher than the ordinal.
         */
        public final static Property NickName = new Property(0, String.class, "NickName", false, "NICK_NAME");
        public final static Property Income = new Property(1, String.class, "Income", false, "INCOME");
        public final static Property EstimateIncome = new Property(2, String.class, "EstimateIncome", false, "ESTIMATE_INCOME");
    }


    public FansBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FansBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the prefix is empty, and SQLite rejects the statement if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FANS_BEAN\" (" + //
                "\"NICK_NAME\" TEXT," + // 0: nickName
                "\"INCOME\" TEXT," + // 1: income
                "\"ESTIMATE_INCOME\" TEXT);"); // 2: estimateIncome
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FANS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FansBean entity) {
        // A reused statement keeps its old bindings, so without this clear, a field that is null
        // now would carry over the previous entity's value instead of staying NULL.
        stmt.clearBindings();
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(1, nickName);
        }
 
        String income = entity.getIncome();
        if (income != null) {
            stmt.bindString(2, income);
        }
 
        String estimateIncome = entity.getEstimateIncome();
        if (estimateIncome != null) {
            stmt.bindString(3, estimateIncome);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FansBean entity) {
        // Same binding as the DatabaseStatement overload; a column change must be made in both.
        stmt.clearBindings();
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(1, nickName);
        }
 
        String income = entity.getIncome();
        if (income != null) {
            stmt.bindString(2, income);
        }
 
        String estimateIncome = entity.getEstimateIncome();
        if (estimateIncome != null) {
            stmt.bindString(3, estimateIncome);
        }
    }

    /**
     * The table has no key column, so there is nothing to read and the result is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public FansBean readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL comes back as a null String rather
        // than whatever getString would give.
        FansBean entity = new FansBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // nickName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // income
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // estimateIncome
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FansBean entity, int offset) {
        entity.setNickName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIncome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEstimateIncome(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * The insert row id is dropped because the entity has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(FansBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(FansBean entity) {
        return null;
    }

    /**
     * Always false, so no FansBean is ever reported as having a key.
     */
    @Override
    public boolean hasKey(FansBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
