/*
 * Maps NovelBean objects to rows of the NOVEL_BEAN SQLite table for greenDAO's AbstractDao, which
 * calls these methods when it inserts, loads and refreshes rows. The Properties ordinals fix one
 * column order, and createTable, both bindValues overloads and both readEntity overloads all
 * follow it: ordinal n is bind index n+1 and cursor column offset+n. The local _id column is the
 * key. SQLite fills it on insert and updateKeyAfterInsert copies it back into the entity, while
 * the separate ID column is plain data. Nullable Long and String fields map to SQL NULL, and int
 * fields go to NOT NULL columns.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.NovelBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVEL_BEAN".
*/
public class NovelBeanDao extends AbstractDao<NovelBean, Long> {

    /**
     * The quoted table name in createTable and dropTable must match this constant.
     */
    public static final String TABLENAME = "NOVEL_BEAN";

    /**
     * Properties of entity NovelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only this property is the key, and it is stored in _id.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * This is not the key; it is a nullable INTEGER column that sits beside _id.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        /**
         * Int-typed properties like this one map to NOT NULL columns, so an unset Java field is
         * written as 0 rather than NULL.
         */
        public final static Property Allowdel = new Property(5, int.class, "allowdel", false, "ALLOWDEL");
        public final static Property SortNumber = new Property(6, int.class, "sortNumber", false, "SORT_NUMBER");
        public final static Property CurrentReadChapterUrl = new Property(7, String.class, "currentReadChapterUrl", false, "CURRENT_READ_CHAPTER_URL");
        public final static Property CurrentPageIndex = new Property(8, int.class, "currentPageIndex", false, "CURRENT_PAGE_INDEX");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
    }


    /**
     * Builds the DAO without a session; the second constructor also hands a DaoSession to the base
     * class.
     */
    public NovelBeanDao(DaoConfig config) {
        super(config);
    }
    
    public NovelBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite never hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVEL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"ID\" INTEGER," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"LOGO\" TEXT," + // 4: logo
                "\"ALLOWDEL\" INTEGER NOT NULL ," + // 5: allowdel
                "\"SORT_NUMBER\" INTEGER NOT NULL ," + // 6: sortNumber
                "\"CURRENT_READ_CHAPTER_URL\" TEXT," + // 7: currentReadChapterUrl
                "\"CURRENT_PAGE_INDEX\" INTEGER NOT NULL ," + // 8: currentPageIndex
                "\"STATE\" INTEGER NOT NULL );"); // 9: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVEL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelBean entity) {
        // A statement can be reused for many entities, and SQLite keeps old bindings until they
        // are cleared; clearing first makes every parameter skipped below NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null localId leaves parameter 1 NULL, so on insert SQLite picks the next _id itself.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
        // Primitive ints are always bound; allowdel at ordinal 5 goes to parameter 6.
        stmt.bindLong(6, entity.getAllowdel());
        stmt.bindLong(7, entity.getSortNumber());
 
        // For example, a null chapter URL leaves parameter 8 NULL after clearBindings.
        String currentReadChapterUrl = entity.getCurrentReadChapterUrl();
        if (currentReadChapterUrl != null) {
            stmt.bindString(8, currentReadChapterUrl);
        }
        stmt.bindLong(9, entity.getCurrentPageIndex());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelBean entity) {
        // Binds exactly as the DatabaseStatement overload does, but to Android's SQLiteStatement;
        // the two must stay identical column for column.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
        stmt.bindLong(6, entity.getAllowdel());
        stmt.bindLong(7, entity.getSortNumber());
 
        String currentReadChapterUrl = entity.getCurrentReadChapterUrl();
        if (currentReadChapterUrl != null) {
            stmt.bindString(8, currentReadChapterUrl);
        }
        stmt.bindLong(9, entity.getCurrentPageIndex());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset+0, and a NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NovelBean readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start in the middle of a row; with offset 3, name is read
        // from column 5 and state from column 12.
        NovelBean entity = new NovelBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo
            cursor.getInt(offset + 5), // allowdel
            cursor.getInt(offset + 6), // sortNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currentReadChapterUrl
            cursor.getInt(offset + 8), // currentPageIndex
            cursor.getInt(offset + 9) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NovelBean entity, int offset) {
        // Overwrites every field of an existing entity in the same column order as the constructor
        // path, so a refreshed object matches a freshly loaded one.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // NOT NULL columns are read without an isNull check.
        entity.setAllowdel(cursor.getInt(offset + 5));
        entity.setSortNumber(cursor.getInt(offset + 6));
        entity.setCurrentReadChapterUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrentPageIndex(cursor.getInt(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NovelBean entity, long rowId) {
        // The row id becomes the entity's localId; a first insert into an empty table yields 1,
        // and getLocalId then returns 1.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NovelBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NovelBean entity) {
        // Unlike getKey, a null entity throws NullPointerException here; an entity whose localId
        // is null counts as having no key.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so AbstractDao treats NovelBean instances as updatable.
        return true;
    }
    
}
