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
    private fun createMaster(): DaoMaster? {
        if (null == master) {
            val helper = DbOpenHelper(
                SharkApp.getAppContext(),
                "fingerBrowser.db"
            )
            master = DaoMaster(helper.getWritableDatabase())
        }
        return master
    }

    private var master: DaoMaster? = null
    private var session: DaoSession? = null
    /**
     * Passing null here makes the next getSession build a fresh session from the cached master.
     */
    fun setSession(session: DaoSession?) {
        this.session = session
    }

    fun getSession(): DaoSession? {
        if (null == session) {
            val master = createMaster()
            session = master?.newSession()
        }
        return session
    }

    /**
     * 打开QueryBuilder的Debug模式
     */
    fun enableQueryLogging() {
        QueryBuilder.LOG_SQL = true
        QueryBuilder.LOG_VALUES = true
    }
}
