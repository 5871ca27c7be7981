/*
 * Maps BookmarkBean objects to the ten-column BOOKMARK_BEAN table through greenDAO's AbstractDao,
 * keyed by a Long stored in the _id column. bindValues writes fields to slots 1 to 10, and
 * readEntity reads columns offset through offset+9, both in Properties order. On insert, a null id
 * lets SQLite choose the row id, which updateKeyAfterInsert copies back into the entity; getKey
 * and hasKey then use that id.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.BookmarkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOKMARK_BEAN".
*/
public class BookmarkBeanDao extends AbstractDao<BookmarkBean, Long> {

    public static final String TABLENAME = "BOOKMARK_BEAN";

    /**
     * Properties of entity BookmarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag makes id the primary key; its column is named _id, the name Android's
         * CursorAdapter expects for a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserWebID = new Property(1, String.class, "userWebID", false, "USER_WEB_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property SaveDate = new Property(4, String.class, "saveDate", false, "SAVE_DATE");
        public final static Property FaviconUrl = new Property(5, String.class, "faviconUrl", false, "FAVICON_URL");
        public final static Property ClassDate = new Property(6, String.class, "classDate", false, "CLASS_DATE");
        public final static Property Action = new Property(7, String.class, "action", false, "ACTION");
        public final static Property FolderID = new Property(8, String.class, "folderID", false, "FOLDER_ID");
        /**
         * Color is an Integer and its column is INTEGER without NOT NULL, so a missing color
         * round-trips as null rather than 0.
         */
        public final static Property Color = new Property(9, Integer.class, "color", false, "COLOR");
    }


    public BookmarkBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookmarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses the id of a deleted
        // row; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_WEB_ID\" TEXT," + // 1: userWebID
                "\"TITLE\" TEXT," + // 2: title
                "\"URL\" TEXT," + // 3: url
                "\"SAVE_DATE\" TEXT," + // 4: saveDate
                "\"FAVICON_URL\" TEXT," + // 5: faviconUrl
                "\"CLASS_DATE\" TEXT," + // 6: classDate
                "\"ACTION\" TEXT," + // 7: action
                "\"FOLDER_ID\" TEXT," + // 8: folderID
                "\"COLOR\" INTEGER);"); // 9: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the drop is skipped when the table is absent, and with false it
        // fails; once it runs, all stored bookmarks are gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookmarkBean entity) {
        // Clearing matters here because any null field, id included, is left unbound; without it a
        // reused statement would carry the last bookmark's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, and SQLite then assigns a new id. A non-null id is
        // written as given, so a plain insert of an id already in the table violates the primary
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userWebID = entity.getUserWebID();
        if (userWebID != null) {
            stmt.bindString(2, userWebID);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String saveDate = entity.getSaveDate();
        if (saveDate != null) {
            stmt.bindString(5, saveDate);
        }
 
        String faviconUrl = entity.getFaviconUrl();
        if (faviconUrl != null) {
            stmt.bindString(6, faviconUrl);
        }
 
        String classDate = entity.getClassDate();
        if (classDate != null) {
            stmt.bindString(7, classDate);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(8, action);
        }
 
        String folderID = entity.getFolderID();
        if (folderID != null) {
            stmt.bindString(9, folderID);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            // The Integer color is unboxed and widened to long for bindLong; for example, 0xFF0000
            // is stored as 16711680.
            stmt.bindLong(10, color);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookmarkBean entity) {
        // Same slots and null handling as the DatabaseStatement overload, for Android's
        // SQLiteStatement, so keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userWebID = entity.getUserWebID();
        if (userWebID != null) {
            stmt.bindString(2, userWebID);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String saveDate = entity.getSaveDate();
        if (saveDate != null) {
            stmt.bindString(5, saveDate);
        }
 
        String faviconUrl = entity.getFaviconUrl();
        if (faviconUrl != null) {
            stmt.bindString(6, faviconUrl);
        }
 
        String classDate = entity.getClassDate();
        if (classDate != null) {
            stmt.bindString(7, classDate);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(8, action);
        }
 
        String folderID = entity.getFolderID();
        if (folderID != null) {
            stmt.bindString(9, folderID);
        }
 
        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(10, color);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookmarkBean readEntity(Cursor cursor, int offset) {
        // With offset 0, column 3 is URL and column 9 is COLOR. getInt on COLOR is reached only
        // after isNull rules out NULL, so a stored NULL stays null instead of being read as a
        // number.
        BookmarkBean entity = new BookmarkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userWebID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // saveDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // faviconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // classDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // action
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // folderID
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // color
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookmarkBean entity, int offset) {
        // Overwrites every field of an existing entity, id included, from the same columns the
        // constructing overload reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserWebID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaveDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFaviconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFolderID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColor(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookmarkBean entity, long rowId) {
        // Copies SQLite's row id into the entity so later getKey and hasKey calls see it. For
        // example, inserting a bookmark with a null id when the highest id ever used is 7 sets its
        // id to 8 and returns 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookmarkBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookmarkBean entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException;
        // an unsaved bookmark with a null id returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
