/*
 * Supplies the greenDAO open helper for this database, overriding only the upgrade step. On any
 * schema version change, it hands the open database and a fixed list of DAO classes to
 * DatabaseMigrator.migrate. Creation and the other lifecycle steps stay with DaoMaster.OpenHelper.
 * The helper keeps no state of its own, and the list inside onUpgrade is the one place that
 * decides which DAO classes the migrator is given.
 */
package com.torromex.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.torromex.db.dao.ActivityHallBeanDao
import com.torromex.db.dao.BannerBeanDao
import com.torromex.db.dao.BookmarkBeanDao
import com.torromex.db.dao.BottomBroadcastBeanDao
import com.torromex.db.dao.CalendarEventDao
import com.torromex.db.dao.CollectGoodsInfoDao
import com.torromex.db.dao.DaoMaster
import com.torromex.db.dao.DetailSourceBeanDao
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.db.dao.FansBeanDao
import com.torromex.db.dao.FlowRecordDao
import com.torromex.db.dao.GoodsHistoryBeanDao
import com.torromex.db.dao.HomeBookmarkBeanDao
import com.torromex.db.dao.HotWordBeanDao
import com.torromex.db.dao.LocalNovelBeanDao
import com.torromex.db.dao.NewShareRecordBeanDao
import com.torromex.db.dao.NovelBeanDao
import com.torromex.db.dao.NovelBookMarkBeanDao
import com.torromex.db.dao.NovelChapterBeanDao
import com.torromex.db.dao.OrderRecordDao
import com.torromex.db.dao.SearchBeanDao
import com.torromex.db.dao.SearchRecommendBeanDao
import com.torromex.db.dao.SeenNewsBeanDao
import com.torromex.db.dao.ShopRebateRecordDao
import com.torromex.db.dao.TaskBaseBeanDao
import com.torromex.db.dao.TaskHistoryBeanDao
import com.torromex.db.dao.TaskProgressBeanDao
import com.torromex.db.dao.TaskSignBeanDao
import com.torromex.db.dao.TaskStatusBeanDao
import com.torromex.db.dao.TempConfigBeanDao
import com.torromex.db.dao.UserInfoDao
import com.torromex.db.dao.VideoCollectBeanDao
import com.torromex.db.dao.WebAdBeanDao
import com.torromex.db.dao.WebHistoryBeanDao
import com.torromex.db.dao.WebNovelBeanDao
import com.torromex.db.dao.WithdrawBeanDao
import com.torromex.db.dao.WithdrawRecordDao

/**
 * Both arguments go straight to DaoMaster.OpenHelper unchanged, with name being the database file
 * name the parent opens.
 */
class DbOpenHelper(context: Context?, name: String?) :
    DaoMaster.OpenHelper(context, name) {
    /**
     * Runs when the stored schema version is older than the one DaoMaster expects. Neither
     * oldVersion nor newVersion is passed on, so the same migrate call runs whatever versions are
     * involved, for example 5 to 6 or 1 to 6.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // db!! throws NullPointerException if the framework passes null. A DAO class added to the
        // schema but not listed here is not handed to the migrator, so each new table needs an
        // entry in this list.
        DatabaseMigrator.migrate(
            db!!,
            BookmarkBeanDao::class.java,
            WebHistoryBeanDao::class.java,
            SearchBeanDao::class.java,
            DownloadFileBeanDao::class.java,
            HomeBookmarkBeanDao::class.java,
            NovelBeanDao::class.java,
            WebAdBeanDao::class.java,
            SearchRecommendBeanDao::class.java,
            LocalNovelBeanDao::class.java,
            WebNovelBeanDao::class.java,
            HotWordBeanDao::class.java,
            NovelChapterBeanDao::class.java,
            NovelBookMarkBeanDao::class.java,
            SeenNewsBeanDao::class.java,
            UserInfoDao::class.java,
            TaskBaseBeanDao::class.java,
            TaskHistoryBeanDao::class.java,
            TaskSignBeanDao::class.java,
            TaskStatusBeanDao::class.java,
            TaskProgressBeanDao::class.java,
            WithdrawRecordDao::class.java,
            FlowRecordDao::class.java,
            WithdrawBeanDao::class.java,
            TempConfigBeanDao::class.java,
            NewShareRecordBeanDao::class.java,
            ActivityHallBeanDao::class.java,
            FansBeanDao::class.java,
            BannerBeanDao::class.java,
            CollectGoodsInfoDao::class.java,
            ShopRebateRecordDao::class.java,
            OrderRecordDao::class.java,
            DetailSourceBeanDao::class.java,
            VideoCollectBeanDao::class.java,
            BottomBroadcastBeanDao::class.java,
            GoodsHistoryBeanDao::class.java,
            CalendarEventDao::class.java
        )
    }
}
