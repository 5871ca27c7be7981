/*
 * Maps DownloadFileBean objects to rows of the DOWNLOAD_FILE_BEAN table through greenDAO's
 * AbstractDao, keyed by an auto-incremented Long _id. Each entity spans twelve columns. Nullable
 * String fields are bound only when set and read back with isNull checks. The int and long fields
 * (state, the two sizes, createDateTimeStamp, isSee) sit in NOT NULL columns, are always bound,
 * and are read without checks. The ordinal of each Property fixes its column in createTable, its
 * bind index (ordinal plus one) and its cursor position (offset plus ordinal); all four places
 * must change together.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.DownloadFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_FILE_BEAN".
*/
public class DownloadFileBeanDao extends AbstractDao<DownloadFileBean, Long> {

    public static final String TABLENAME = "DOWNLOAD_FILE_BEAN";

    /**
     * Properties of entity DownloadFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 11 with no gaps; they are the cursor positions used by both readEntity
         * methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property DownloadName = new Property(3, String.class, "downloadName", false, "DOWNLOAD_NAME");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * A primitive int maps to a NOT NULL column, so state always holds a value; isSee at
         * ordinal 10 works the same way.
         */
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property TotalSize = new Property(6, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurrentSize = new Property(7, long.class, "currentSize", false, "CURRENT_SIZE");
        /**
         * createDateTimeStamp is a long in its own NOT NULL column; createTime at ordinal 9 is a
         * separate, nullable TEXT column.
         */
        public final static Property CreateDateTimeStamp = new Property(8, long.class, "createDateTimeStamp", false, "CREATE_DATE_TIME_STAMP");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        public final static Property IsSee = new Property(10, int.class, "isSee", false, "IS_SEE");
        /**
         * The last column, ordinal 11, is bound at index 12 and read at offset + 11.
         */
        public final static Property InnerM3u8Url = new Property(11, String.class, "innerM3u8Url", false, "INNER_M3U8_URL");
    }


    public DownloadFileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, CREATE TABLE fails if the table exists; with true, it is skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL markers match the primitive Java types: inserting a row without those
        // columns would be rejected, and the bind methods always supply them.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"DOWNLOAD_NAME\" TEXT," + // 3: downloadName
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 6: totalSize
                "\"CURRENT_SIZE\" INTEGER NOT NULL ," + // 7: currentSize
                "\"CREATE_DATE_TIME_STAMP\" INTEGER NOT NULL ," + // 8: createDateTimeStamp
                "\"CREATE_TIME\" TEXT," + // 9: createTime
                "\"IS_SEE\" INTEGER NOT NULL ," + // 10: isSee
                "\"INNER_M3U8_URL\" TEXT);"); // 11: innerM3u8Url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadFileBean entity) {
        // Resets all twelve slots so that each skipped null String reaches the row as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite picks the next AUTOINCREMENT value on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String downloadName = entity.getDownloadName();
        if (downloadName != null) {
            stmt.bindString(4, downloadName);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
        // The primitive fields need no null check. Ordinals 5 to 8 give bind indexes 6 to 9:
        // state, totalSize, currentSize, createDateTimeStamp.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getTotalSize());
        stmt.bindLong(8, entity.getCurrentSize());
        stmt.bindLong(9, entity.getCreateDateTimeStamp());
 
        // createTime sits between the primitive blocks at ordinal 9, so it binds to index 10 only
        // when non-null.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        // isSee is ordinal 10 and binds to index 11 unconditionally.
        stmt.bindLong(11, entity.getIsSee());
 
        String innerM3u8Url = entity.getInnerM3u8Url();
        if (innerM3u8Url != null) {
            // innerM3u8Url is bound at index 12 only when set; otherwise it stays NULL after
            // clearBindings.
            stmt.bindString(12, innerM3u8Url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadFileBean entity) {
        // Same binding order as the DatabaseStatement overload above, for Android's
        // SQLiteStatement; edits to one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String downloadName = entity.getDownloadName();
        if (downloadName != null) {
            stmt.bindString(4, downloadName);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getTotalSize());
        stmt.bindLong(8, entity.getCurrentSize());
        stmt.bindLong(9, entity.getCreateDateTimeStamp());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        stmt.bindLong(11, entity.getIsSee());
 
        String innerM3u8Url = entity.getInnerM3u8Url();
        if (innerM3u8Url != null) {
            stmt.bindString(12, innerM3u8Url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0 and returns null for a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadFileBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. With offset 0, for example, currentSize comes from column
        // 7 and isSee from column 10; only the String and id columns can yield null.
        DownloadFileBean entity = new DownloadFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.getInt(offset + 5), // state
            cursor.getLong(offset + 6), // totalSize
            cursor.getLong(offset + 7), // currentSize
            cursor.getLong(offset + 8), // createDateTimeStamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createTime
            cursor.getInt(offset + 10), // isSee
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // innerM3u8Url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadFileBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // state, the sizes, createDateTimeStamp and isSee are read without isNull, relying on
        // their NOT NULL columns.
        entity.setState(cursor.getInt(offset + 5));
        entity.setTotalSize(cursor.getLong(offset + 6));
        entity.setCurrentSize(cursor.getLong(offset + 7));
        entity.setCreateDateTimeStamp(cursor.getLong(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsSee(cursor.getInt(offset + 10));
        entity.setInnerM3u8Url(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadFileBean entity, long rowId) {
        // Gives the entity the row id SQLite assigned to the new row. An insert that produces row
        // 12 leaves getId() returning 12, so later updates can address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadFileBean entity) {
        // Null-safe; a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadFileBean entity) {
        // Throws NullPointerException for a null entity; for others, true means an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class update rows of this table by their _id.
        return true;
    }
    
}
