package com.torromex.db

import android.database.sqlite.SQLiteDatabase
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.StandardDatabase
import org.greenrobot.greendao.internal.DaoConfig

/**
 * Keeps the rows of the given tables across a schema upgrade: each table is moved aside, created
 * again by its DAO, and the columns both versions share are copied back.
 */
object DatabaseMigrator {

    fun migrate(db: SQLiteDatabase, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        val database = StandardDatabase(db)
        for (daoClass in daoClasses) {
            val table = DaoConfig(database, daoClass).tablename
            val temp = table + "_TEMP"
            val exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", arrayOf(table)).use { it.count > 0 }
            if (exists) db.execSQL("ALTER TABLE \"$table\" RENAME TO \"$temp\"")
            daoClass.getMethod("createTable", Database::class.java, Boolean::class.javaPrimitiveType).invoke(null, database, true)
            if (!exists) continue
            val newColumns = columns(db, table)
            val common = columns(db, temp).filter { it in newColumns }.joinToString(",") { "\"$it\"" }
            if (common.isNotEmpty()) db.execSQL("INSERT INTO \"$table\" ($common) SELECT $common FROM \"$temp\"")
            db.execSQL("DROP TABLE \"$temp\"")
        }
    }

    private fun columns(db: SQLiteDatabase, table: String): List<String> =
        db.rawQuery("SELECT * FROM \"$table\" LIMIT 0", null).use { it.columnNames.toList() }
}
