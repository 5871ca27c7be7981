/*
 * Maps ActivityHallBean objects to the seven-column ACTIVITY_HALL_BEAN table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads write an
 * entity's fields into statement slots 1 to 7, and the readEntity methods read them back from
 * cursor columns offset through offset+6, both in the order Properties lists. The key type is
 * Void: readKey, getKey and updateKeyAfterInsert all return null and hasKey returns false, so no
 * entity is identified by a key.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.ActivityHallBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACTIVITY_HALL_BEAN".
*/
public class ActivityHallBeanDao extends AbstractDao<ActivityHallBean, Void> {

    public static final String TABLENAME = "ACTIVITY_HALL_BEAN";

    /**
     * Properties of entity ActivityHallBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. It equals the cursor column index minus
         * offset and the bind slot minus 1, so adding a column means shifting all three together.
         */
        public final static Property UnionName = new Property(0, String.class, "UnionName", false, "UNION_NAME");
        /**
         * The false flag marks Id as an ordinary column, not a primary key, even though the column
         * is named ID.
         */
        public final static Property Id = new Property(1, int.class, "Id", false, "ID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "Description", false, "DESCRIPTION");
        public final static Property Button = new Property(4, String.class, "Button", false, "BUTTON");
        public final static Property ActivityType = new Property(5, String.class, "ActivityType", false, "ACTIVITY_TYPE");
        public final static Property Ext = new Property(6, String.class, "Ext", false, "EXT");
    }


    public ActivityHallBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ActivityHallBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL, matching the primitive int id; every text column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_HALL_BEAN\" (" + //
                "\"UNION_NAME\" TEXT," + // 0: unionName
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"BUTTON\" TEXT," + // 4: button
                "\"ACTIVITY_TYPE\" TEXT," + // 5: activityType
                "\"EXT\" TEXT);"); // 6: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_HALL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActivityHallBean entity) {
        // Bindings are cleared first because null fields are skipped rather than bound. Without
        // this, a reused statement would keep the previous entity's value in that slot instead of
        // NULL.
        stmt.clearBindings();
 
        String unionName = entity.getUnionName();
        if (unionName != null) {
            stmt.bindString(1, unionName);
        }
        // id is a primitive int, so it is always bound and is widened to long.
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(5, button);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(6, activityType);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActivityHallBean entity) {
        // Uses the same slots as the DatabaseStatement overload, for Android's SQLiteStatement, so
        // a change to one must be made to both.
        stmt.clearBindings();
 
        String unionName = entity.getUnionName();
        if (unionName != null) {
            stmt.bindString(1, unionName);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(5, button);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(6, activityType);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so null is returned for every row.
        return null;
    }    

    @Override
    public ActivityHallBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 0, column 2
        // is NAME. Each nullable column is checked with isNull first, so a SQL NULL becomes a Java
        // null.
        ActivityHallBean entity = new ActivityHallBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // unionName
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // button
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activityType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // ext
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ActivityHallBean entity, int offset) {
        // Refills an existing entity in place, reading the same columns in the same order as the
        // constructing overload.
        entity.setUnionName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setButton(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActivityType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * The SQLite rowId of the inserted row is discarded, so the entity receives no id after
     * insert.
     */
    @Override
    protected final Void updateKeyAfterInsert(ActivityHallBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(ActivityHallBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(ActivityHallBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
