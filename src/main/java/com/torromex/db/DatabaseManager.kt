package com.torromex.db

import android.content.Context
import com.torromex.app.SharkApp
import com.torromex.db.dao.DaoMaster
import com.torromex.db.dao.DaoSession
import org.greenrobot.greendao.query.QueryBuilder

object DatabaseManager {

    /**
     * Opens the database file only once; later calls return the cached master.
     */
    private fun createMaster(context: Context?): DaoMaster? {
        if (null == master) {
            val helper = DbOpenHelper(
                context ?: SharkApp.instance,
                "fingerBrowser.db"
            )
            master = DaoMaster(helper.getWritableDatabase())
        }
        return master
    }

    private var master: DaoMaster? = null
    private var daoSession: DaoSession? = null

    /** The same session getSession() hands out, opened on first read. */
    val session: DaoSession? get() = getSession()
    val serviceSession: DaoSession? get() = getSession()

    /**
     * Passing null here makes the next getSession build a fresh session from the cached master.
     */
    fun setSession(session: DaoSession?) {
        this.daoSession = session
    }

    /** On first use the file is opened from [context], or from the app's context when none is given. */
    fun getSession(context: Context? = null): DaoSession? {
        if (null == daoSession) {
            val master = createMaster(context)
            daoSession = master?.newSession()
        }
        return daoSession
    }

    /**
     * 打开QueryBuilder的Debug模式
     */
    fun enableQueryLogging() {
        QueryBuilder.LOG_SQL = true
        QueryBuilder.LOG_VALUES = true
    }
}
