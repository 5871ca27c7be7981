/*
 * Builds a database by hand in an older shape with one download row, runs DbOpenHelper.onUpgrade
 * from version 1 to 2 on it, then reads it back through a DaoMaster session. The assertions
 * require the old row's values to survive, the new column to read as null, and the table the older
 * shape lacked to accept and return a row.
 */
package com.torromex.db

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.torromex.db.bean.TempConfigBean
import com.torromex.db.dao.DaoMaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** DbOpenHelper.onUpgrade (DatabaseMigrator): an older database keeps its rows and gets the new columns and tables. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseMigrationTest {

    @Test
    fun anUpgradeKeepsTheRowsOfAnOlderSchema() {
        val app = RuntimeEnvironment.getApplication()
        // Opens the raw file directly rather than through DbOpenHelper, so no current schema
        // exists before the upgrade runs; mkdirs makes sure the database folder is there first.
        val db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }, null)
        // The download table as an older version had it: no INNER_M3U8_URL column; no TEMP_CONFIG_BEAN table at all.
        db.execSQL("CREATE TABLE \"DOWNLOAD_FILE_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"URL\" TEXT,\"THUMBNAIL\" TEXT," +
                "\"DOWNLOAD_NAME\" TEXT,\"LOCAL_PATH\" TEXT,\"STATE\" INTEGER NOT NULL ,\"TOTAL_SIZE\" INTEGER NOT NULL ," +
                "\"CURRENT_SIZE\" INTEGER NOT NULL ,\"CREATE_DATE_TIME_STAMP\" INTEGER NOT NULL ,\"CREATE_TIME\" TEXT,\"IS_SEE\" INTEGER NOT NULL );")
        // Only the NOT NULL columns and a few text columns get values; THUMBNAIL and CREATE_TIME
        // stay null and _id comes from AUTOINCREMENT.
        db.execSQL("INSERT INTO DOWNLOAD_FILE_BEAN (URL, DOWNLOAD_NAME, LOCAL_PATH, STATE, TOTAL_SIZE, CURRENT_SIZE, CREATE_DATE_TIME_STAMP, IS_SEE) " +
                "VALUES ('https://cdn.example/a.apk', 'a.apk', '/sdcard/a.apk', 4, 10, 10, 1, 1)")

        DbOpenHelper(app, "old.db").onUpgrade(db, 1, 2)

        val session = DaoMaster(db).newSession()
        val row = session.downloadFileBeanDao.loadAll().single()
        assertEquals("https://cdn.example/a.apk", row.url)
        assertEquals("/sdcard/a.apk", row.localPath)
        assertEquals(4, row.state)
        assertEquals(10L, row.totalSize)
        assertNull(row.innerM3u8Url)
        session.tempConfigBeanDao.insert(TempConfigBean(null, "k", "v"))
        assertEquals("v", session.tempConfigBeanDao.loadAll().single().value)
    }
}
