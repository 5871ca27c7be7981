/*
 * Maps CalendarEvent objects to rows of the CALENDAR_EVENT table through greenDAO's AbstractDao,
 * using an auto-incremented Long _id as the key. A separate nullable eventId column is stored
 * alongside that key. createTable builds the schema. The bindValues overloads write an entity's
 * seven fields into statement slots 1 to 7, and the readEntity methods read them back from cursor
 * positions offset to offset + 6. startTime and endTime are primitive longs in NOT NULL columns,
 * so they skip the null checks that every other field gets.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.CalendarEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALENDAR_EVENT".
*/
public class CalendarEventDao extends AbstractDao<CalendarEvent, Long> {

    public static final String TABLENAME = "CALENDAR_EVENT";

    /**
     * Properties of entity CalendarEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this Property is flagged as the primary key; its ordinal 0 puts _id first in the
         * table, in every binding and in every cursor read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        /**
         * The primitive long type has no null state, which matches the NOT NULL column declared
         * for START_TIME; END_TIME below follows the same rule.
         */
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, long.class, "endTime", false, "END_TIME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
    }


    public CalendarEventDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. TITLE, for instance, is fifth,
        // ordinal 4, bound at index 5.
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 3: endTime
                "\"TITLE\" TEXT," + // 4: title
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"LOCATION\" TEXT);"); // 6: location
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarEvent entity) {
        // Resets all slots so that null fields skipped below are stored as NULL rather than
        // keeping a value from a previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            // eventId is independent of the _id key; a null eventId is stored as NULL.
            stmt.bindLong(2, eventId);
        }
        // The times are bound without a check because primitives cannot be null. Ordinals 2 and 3
        // give bind indexes 3 and 4.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarEvent entity) {
        // Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement;
        // any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, for example in a row read back before it
        // received a key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CalendarEvent readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. With offset 2, for example, startTime comes
        // from cursor column 4 and location from column 8.
        CalendarEvent entity = new CalendarEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.getLong(offset + 2), // startTime
            cursor.getLong(offset + 3), // endTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // location
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CalendarEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // No isNull check here, since START_TIME and END_TIME are declared NOT NULL and map to
        // primitive setters.
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setEndTime(cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CalendarEvent entity, long rowId) {
        // Stores the row id of the new row as the entity's id. With AUTOINCREMENT on _id, that row
        // id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CalendarEvent entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarEvent entity) {
        // Dereferences entity, so a null argument throws NullPointerException; a false result
        // means the entity has not been given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows the base class to update existing rows of this table.
        return true;
    }
    
}
