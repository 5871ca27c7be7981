/*
 * Maps WebAdBean objects to rows of the WEB_AD_BEAN SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. Its eight columns follow one scheme throughout: Properties ordinal n is
 * column n in createTable, bind position n plus one, and cursor column offset plus n. Apart from
 * the autoincrementing _id, every column is nullable TEXT with no uniqueness constraint, so
 * identical rows can be inserted repeatedly. Inserts and updates go through bindValues and
 * updateKeyAfterInsert, and loads go through readKey and readEntity.
 */
package com.torromex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torromex.db.bean.WebAdBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "WEB_AD_BEAN".
*/
public class WebAdBeanDao extends AbstractDao<WebAdBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "WEB_AD_BEAN";

    /**
     * Properties of entity WebAdBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key. SQL built from these constants uses the last
         * argument, the upper-case column name, not the lower-case property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Domain = new Property(1, String.class, "domain", false, "DOMAIN");
        public final static Property Tn = new Property(2, String.class, "tn", false, "TN");
        public final static Property Tid = new Property(3, String.class, "tid", false, "TID");
        public final static Property Cn = new Property(4, String.class, "cn", false, "CN");
        public final static Property Src = new Property(5, String.class, "src", false, "SRC");
        public final static Property Cotent = new Property(6, String.class, "cotent", false, "COTENT");
        public final static Property Href = new Property(7, String.class, "href", false, "HREF");
    }


    public WebAdBeanDao(DaoConfig config) {
        super(config);
    }
    
    public WebAdBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_AD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOMAIN\" TEXT," + // 1: domain
                "\"TN\" TEXT," + // 2: tn
                "\"TID\" TEXT," + // 3: tid
                "\"CN\" TEXT," + // 4: cn
                "\"SRC\" TEXT," + // 5: src
                "\"COTENT\" TEXT," + // 6: cotent
                "\"HREF\" TEXT);"); // 7: href
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error; with true it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_AD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the eight fields to positions 1 to 8; for example href, ordinal 7, goes to position 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WebAdBean entity) {
        // Resets every parameter to NULL, so fields skipped below for being null are stored as
        // NULL instead of an earlier value.
        stmt.clearBindings();
 
        // Leaving id unbound on insert lets SQLite pick the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(2, domain);
        }
 
        String tn = entity.getTn();
        if (tn != null) {
            stmt.bindString(3, tn);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(4, tid);
        }
 
        String cn = entity.getCn();
        if (cn != null) {
            stmt.bindString(5, cn);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(6, src);
        }
 
        String cotent = entity.getCotent();
        if (cotent != null) {
            stmt.bindString(7, cotent);
        }
 
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(8, href);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement; any change to positions
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WebAdBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(2, domain);
        }
 
        String tn = entity.getTn();
        if (tn != null) {
            stmt.bindString(3, tn);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(4, tid);
        }
 
        String cn = entity.getCn();
        if (cn != null) {
            stmt.bindString(5, cn);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(6, src);
        }
 
        String cotent = entity.getCotent();
        if (cotent != null) {
            stmt.bindString(7, cotent);
        }
 
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(8, href);
        }
    }

    /**
     * Returns null for a NULL _id instead of a getter's default value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WebAdBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset plus 7 in constructor order; with offset 3, href comes
        // from cursor column 10.
        WebAdBean entity = new WebAdBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // domain
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // src
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cotent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // href
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebAdBean entity, int offset) {
        // Refreshes an existing instance in place, replacing every field, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDomain(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCotent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHref(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WebAdBean entity, long rowId) {
        // Writes the id assigned by SQLite back into the entity, so later updates and deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WebAdBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WebAdBean entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows of this table to be updated.
        return true;
    }
    
}
