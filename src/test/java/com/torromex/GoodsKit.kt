package com.torromex

import android.os.Looper
import com.torromex.data.TbkForward
import com.torromex.db.DatabaseManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the goods tests share: waiting for the app's background work, and a fresh database. */
object GoodsKit {

    /** Runs the main looper until [done] holds (at most [ms]). */
    fun poll(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms], so that late answers would arrive. */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Forgets the database opened for an earlier test's application; the app reopens it on use. */
    fun freshDatabase() {
        for (f in listOf("master", "daoSession")) {
            DatabaseManager::class.java.getDeclaredField(f).apply { isAccessible = true }.set(DatabaseManager, null)
        }
    }

    /** A list entry as the app gets it from a goods list (id, platform, title). */
    fun item(id: Long, source: String, title: String) = TbkForward().apply {
        itemId = id
        this.source = source
        shortTitle = title
    }
}
