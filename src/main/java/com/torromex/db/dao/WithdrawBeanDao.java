/*
 * Maps WithdrawBean objects to the twelve columns of WITHDRAW_BEAN, a table with no primary key:
 * the ID column is an ordinary NOT NULL integer and the DAO's key type is Void. Writes copy each
 * getter into a numbered statement parameter, and reads rebuild or refill the entity from cursor
 * columns starting at an offset; both sides follow the Properties ordinals. Because readKey,
 * getKey and updateKeyAfterInsert return null and hasKey returns false, this DAO identifies no row
 * by key. The primitive fields Id, IsOneOff and Tag map to NOT NULL columns and are read without a
 * null check, while boxed fields map to nullable columns.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.WithdrawBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WITHDRAW_BEAN".
*/
public class WithdrawBeanDao extends AbstractDao<WithdrawBean, Void> {

    public static final String TABLENAME = "WITHDRAW_BEAN";

    /**
     * Properties of entity WithdrawBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The false flag means this is not a primary key despite its name, so the ID value may
         * repeat across rows.
         */
        public final static Property Id = new Property(0, int.class, "Id", false, "ID");
        public final static Property Denomination = new Property(1, String.class, "Denomination", false, "DENOMINATION");
        public final static Property TypeName = new Property(2, String.class, "TypeName", false, "TYPE_NAME");
        /**
         * A boolean field, stored as INTEGER 1 or 0 because SQLite has no boolean column type.
         */
        public final static Property IsOneOff = new Property(3, boolean.class, "IsOneOff", false, "IS_ONE_OFF");
        public final static Property ButtonId = new Property(4, String.class, "ButtonId", false, "BUTTON_ID");
        public final static Property Title = new Property(5, String.class, "Title", false, "TITLE");
        public final static Property DemandingDesc = new Property(6, String.class, "DemandingDesc", false, "DEMANDING_DESC");
        public final static Property FinishDesc = new Property(7, String.class, "FinishDesc", false, "FINISH_DESC");
        /**
         * Count, Required and Sort are boxed Integers, so each may be null and is stored as SQL
         * NULL.
         */
        public final static Property Count = new Property(8, Integer.class, "Count", false, "COUNT");
        public final static Property Required = new Property(9, Integer.class, "Required", false, "REQUIRED");
        public final static Property Sort = new Property(10, Integer.class, "Sort", false, "SORT");
        /**
         * The field name is lower-case tag while the others start upper-case; only the column name
         * TAG matches the pattern.
         */
        public final static Property Tag = new Property(11, int.class, "tag", false, "TAG");
    }


    public WithdrawBeanDao(DaoConfig config) {
        super(config);
    }
    
    public WithdrawBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID, IS_ONE_OFF and TAG are NOT NULL, matching the primitive int and boolean fields
        // that cannot hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"WITHDRAW_BEAN\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"DENOMINATION\" TEXT," + // 1: denomination
                "\"TYPE_NAME\" TEXT," + // 2: typeName
                "\"IS_ONE_OFF\" INTEGER NOT NULL ," + // 3: isOneOff
                "\"BUTTON_ID\" TEXT," + // 4: buttonId
                "\"TITLE\" TEXT," + // 5: title
                "\"DEMANDING_DESC\" TEXT," + // 6: demandingDesc
                "\"FINISH_DESC\" TEXT," + // 7: finishDesc
                "\"COUNT\" INTEGER," + // 8: count
                "\"REQUIRED\" INTEGER," + // 9: required
                "\"SORT\" INTEGER," + // 10: sort
                "\"TAG\" INTEGER NOT NULL );"); // 11: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WITHDRAW_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WithdrawBean entity) {
        // Resets every parameter to NULL, so each nullable field skipped below is stored as NULL
        // and not as a value left from the previous entity.
        stmt.clearBindings();
        // Bound without a null check because getId yields a primitive int; index 1 corresponds to
        // ordinal 0.
        stmt.bindLong(1, entity.getId());
 
        String denomination = entity.getDenomination();
        if (denomination != null) {
            stmt.bindString(2, denomination);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(3, typeName);
        }
        // true is written as 1 and false as 0 into parameter 4.
        stmt.bindLong(4, entity.getIsOneOff() ? 1L: 0L);
 
        String buttonId = entity.getButtonId();
        if (buttonId != null) {
            stmt.bindString(5, buttonId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String demandingDesc = entity.getDemandingDesc();
        if (demandingDesc != null) {
            stmt.bindString(7, demandingDesc);
        }
 
        String finishDesc = entity.getFinishDesc();
        if (finishDesc != null) {
            stmt.bindString(8, finishDesc);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            // The Integer is unboxed and widened to long; a null count leaves parameter 9 NULL.
            stmt.bindLong(9, count);
        }
 
        Integer required = entity.getRequired();
        if (required != null) {
            stmt.bindLong(10, required);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(11, sort);
        }
        // Tag is primitive, so it is always bound, as parameter 12, the last of the twelve.
        stmt.bindLong(12, entity.getTag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WithdrawBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String denomination = entity.getDenomination();
        if (denomination != null) {
            stmt.bindString(2, denomination);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(3, typeName);
        }
        stmt.bindLong(4, entity.getIsOneOff() ? 1L: 0L);
 
        String buttonId = entity.getButtonId();
        if (buttonId != null) {
            stmt.bindString(5, buttonId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String demandingDesc = entity.getDemandingDesc();
        if (demandingDesc != null) {
            stmt.bindString(7, demandingDesc);
        }
 
        String finishDesc = entity.getFinishDesc();
        if (finishDesc != null) {
            stmt.bindString(8, finishDesc);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(9, count);
        }
 
        Integer required = entity.getRequired();
        if (required != null) {
            stmt.bindLong(10, required);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(11, sort);
        }
        stmt.bindLong(12, entity.getTag());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, this always returns null and reads nothing from the cursor.
        return null;
    }    

    @Override
    public WithdrawBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; with offset 3 the id comes from column 3 and
        // the tag from column 14.
        WithdrawBean entity = new WithdrawBean( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // denomination
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeName
            cursor.getShort(offset + 3) != 0, // isOneOff
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // buttonId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // demandingDesc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // finishDesc
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // count
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // required
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // sort
            cursor.getInt(offset + 11) // tag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WithdrawBean entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setDenomination(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads as true, e.g. 2 gives true, although bindValues only
        // writes 1 or 0.
        entity.setIsOneOff(cursor.getShort(offset + 3) != 0);
        entity.setButtonId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDemandingDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFinishDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRequired(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSort(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // Read with getInt and no null check, since TAG is declared NOT NULL.
        entity.setTag(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(WithdrawBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(WithdrawBean entity) {
        // Returns null for every entity, including null.
        return null;
    }

    @Override
    public boolean hasKey(WithdrawBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
