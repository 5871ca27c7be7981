/*
 * Registers the app's DAO classes with greenDAO under schema version 1, creates their tables, and
 * opens sessions. A DaoMaster is built on an open database, wrapping a raw SQLiteDatabase first if
 * given one. Its constructor registers each DAO class, so the base class holds one config per
 * table in daoConfigMap. newSession hands the database and those configs to a DaoSession, which is
 * how callers reach the DAOs. OpenHelper creates every table when the database file is first
 * created.
 */
package com.torromex.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to OpenHelper. Android's open helper compares it with the
     * version stored in the database file to decide between creating and upgrading.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Calls each DAO's createTable in list order with the same flag. With ifNotExists false, a
        // table that already exists makes its CREATE fail, and the tables after it in the list are
        // not reached.
        ActivityHallBeanDao.createTable(db, ifNotExists);
        BannerBeanDao.createTable(db, ifNotExists);
        BookmarkBeanDao.createTable(db, ifNotExists);
        BottomBroadcastBeanDao.createTable(db, ifNotExists);
        CalendarEventDao.createTable(db, ifNotExists);
        CollectGoodsInfoDao.createTable(db, ifNotExists);
        DetailSourceBeanDao.createTable(db, ifNotExists);
        DownloadFileBeanDao.createTable(db, ifNotExists);
        FansBeanDao.createTable(db, ifNotExists);
        FlowRecordDao.createTable(db, ifNotExists);
        GoodsHistoryBeanDao.createTable(db, ifNotExists);
        HomeBookmarkBeanDao.createTable(db, ifNotExists);
        HotWordBeanDao.createTable(db, ifNotExists);
        LocalNovelBeanDao.createTable(db, ifNotExists);
        NewShareRecordBeanDao.createTable(db, ifNotExists);
        NovelBeanDao.createTable(db, ifNotExists);
        NovelBookMarkBeanDao.createTable(db, ifNotExists);
        NovelChapterBeanDao.createTable(db, ifNotExists);
        OrderRecordDao.createTable(db, ifNotExists);
        SearchBeanDao.createTable(db, ifNotExists);
        SearchRecommendBeanDao.createTable(db, ifNotExists);
        SeenNewsBeanDao.createTable(db, ifNotExists);
        ShopRebateRecordDao.createTable(db, ifNotExists);
        TaskBaseBeanDao.createTable(db, ifNotExists);
        TaskHistoryBeanDao.createTable(db, ifNotExists);
        TaskProgressBeanDao.createTable(db, ifNotExists);
        TaskSignBeanDao.createTable(db, ifNotExists);
        TaskStatusBeanDao.createTable(db, ifNotExists);
        TempConfigBeanDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        VideoCollectBeanDao.createTable(db, ifNotExists);
        WebAdBeanDao.createTable(db, ifNotExists);
        WebHistoryBeanDao.createTable(db, ifNotExists);
        WebNovelBeanDao.createTable(db, ifNotExists);
        WithdrawBeanDao.createTable(db, ifNotExists);
        WithdrawRecordDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so that both constructors end
        // in the Database-based one.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Hands the schema version to the base class before any DAO is registered.
        super(db, SCHEMA_VERSION);
        // A new table needs both a registerDaoClass line here and a createTable call in
        // createAllTables; a DAO missing here gets no config in daoConfigMap.
        registerDaoClass(ActivityHallBeanDao.class);
        registerDaoClass(BannerBeanDao.class);
        registerDaoClass(BookmarkBeanDao.class);
        registerDaoClass(BottomBroadcastBeanDao.class);
        registerDaoClass(CalendarEventDao.class);
        registerDaoClass(CollectGoodsInfoDao.class);
        registerDaoClass(DetailSourceBeanDao.class);
        registerDaoClass(DownloadFileBeanDao.class);
        registerDaoClass(FansBeanDao.class);
        registerDaoClass(FlowRecordDao.class);
        registerDaoClass(GoodsHistoryBeanDao.class);
        registerDaoClass(HomeBookmarkBeanDao.class);
        registerDaoClass(HotWordBeanDao.class);
        registerDaoClass(LocalNovelBeanDao.class);
        registerDaoClass(NewShareRecordBeanDao.class);
        registerDaoClass(NovelBeanDao.class);
        registerDaoClass(NovelBookMarkBeanDao.class);
        registerDaoClass(NovelChapterBeanDao.class);
        registerDaoClass(OrderRecordDao.class);
        registerDaoClass(SearchBeanDao.class);
        registerDaoClass(SearchRecommendBeanDao.class);
        registerDaoClass(SeenNewsBeanDao.class);
        registerDaoClass(ShopRebateRecordDao.class);
        registerDaoClass(TaskBaseBeanDao.class);
        registerDaoClass(TaskHistoryBeanDao.class);
        registerDaoClass(TaskProgressBeanDao.class);
        registerDaoClass(TaskSignBeanDao.class);
        registerDaoClass(TaskStatusBeanDao.class);
        registerDaoClass(TempConfigBeanDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(VideoCollectBeanDao.class);
        registerDaoClass(WebAdBeanDao.class);
        registerDaoClass(WebHistoryBeanDao.class);
        registerDaoClass(WebNovelBeanDao.class);
        registerDaoClass(WithdrawBeanDao.class);
        registerDaoClass(WithdrawRecordDao.class);
    }

    public DaoSession newSession() {
        // IdentityScopeType.Session keeps one object per key within the session, so loading the
        // same row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope; IdentityScopeType.None turns off that
        // per-session object caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * name is the database file name; the schema version is fixed to SCHEMA_VERSION, so
         * callers cannot pass their own.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only when the database has just been created, so creating tables
            // without IF NOT EXISTS does not meet existing tables here.
            createAllTables(db, false);
        }
    }

}
