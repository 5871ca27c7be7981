/*
 * Exercises the app database in two ways: through the shared DatabaseManager session, and through
 * a separate DbOpenHelper session where a stored UserInfo is changed with DaoUtils.update.
 */
package com.torromex.db

import android.app.Application
import com.torromex.db.bean.TempConfigBean
import com.torromex.db.bean.UserInfo
import com.torromex.db.dao.DaoMaster
import com.torromex.db.dao.TempConfigBeanDao
import net.wtking.dao.util.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {

    @Test
    fun storesAndReadsBackThroughDatabaseManager() {
        DatabaseManager.getSession(RuntimeEnvironment.getApplication())!!
            .tempConfigBeanDao.insert(TempConfigBean(null, "guide_shown", "true"))
        DatabaseManager.setSession(null) // a fresh session has no cached beans, so the row is read from the file
        val rows = DatabaseManager.session!!.tempConfigBeanDao.queryBuilder()
            .where(TempConfigBeanDao.Properties.Key.eq("guide_shown")).list()
        assertEquals("true", rows.single().value)
    }

    @Test
    fun updatingTheKeylessUserRowStoresIt() {
        // A null name is passed to DbOpenHelper, and this session is separate from the one
        // DatabaseManager holds.
        val session = DaoMaster(DbOpenHelper(RuntimeEnvironment.getApplication(), null).writableDatabase).newSession()
        session.userInfoDao.insert(UserInfo().apply { userID = "u1"; gold = 1 })
        DaoUtils.update(session.userInfoDao, session.userInfoDao.loadAll().single().apply { gold = 5 })
        // Drops cached beans so the next load reads the stored row, not the in-memory object whose
        // gold was set to 5; without it the check could pass even if update wrote nothing.
        session.clear()
        assertEquals(5, session.userInfoDao.loadAll().single().gold)
    }
}
