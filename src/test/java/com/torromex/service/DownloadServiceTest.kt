/*
 * Drives DownloadService with Intents whose action is add or delete. Each Intent goes to a freshly
 * created Robolectric service instance that receives one startCommand. Results are read from the
 * DownloadFileBean row stored for the url. awaitDone idles the main looper and re-queries that row
 * until its state leaves waiting or downloading, giving up after ten seconds. Downloaded bytes are
 * compared with the files the test backend serves from its data directory.
 */
package com.torromex.service

import android.content.Intent
import android.os.Looper
import com.torromex.Backend
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.DownloadFileBean
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.manager.FileManager
import com.torromex.net.download.DownloadFileBeanState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.io.File

/** DownloadService (action add) fetching a file the backend stand-in serves, and resuming one. */
@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    /**
     * These are the bytes every seg0.ts download must reproduce. They are read once for each test
     * instance.
     */
    private val served = File(BackendServer.defaultDataDir(), "files/video/seg0.ts").readBytes()

    @Before
    fun backend() {
        Backend.address
    }

    /**
     * Returns the first row whose url matches, or null. After a hit, the DAO session is cleared so
     * its cached entities are dropped. The next poll then reads the state the service has written
     * since, not a cached copy.
     */
    private fun row(url: String): DownloadFileBean? = DatabaseManager.getSession()!!.downloadFileBeanDao.queryBuilder()
            .where(DownloadFileBeanDao.Properties.Url.eq(url)).list().firstOrNull()?.also { DatabaseManager.getSession()!!.clear() }

    private fun add(url: String) {
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadService::class.java)
                .putExtra("url", url).putExtra("name", "seg0.ts").putExtra("action", DownloadService.getActionAdd())
        // The service is created before startCommand runs, which passes flags 0 and start id 1.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
    }

    private fun awaitDone(url: String): DownloadFileBean {
        // Ten-second deadline for the whole wait.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Runs the work that the service has posted to the main looper, so progress can happen
            // between polls.
            shadowOf(Looper.getMainLooper()).idle()
            val bean = row(url)
            // State is stored as the enum's ordinal. Any state other than waiting or downloading
            // ends the wait, failures included. Each test's DOWNLOADSUCCESS assertion then tells
            // the two apart.
            if (bean != null && bean.state != DownloadFileBeanState.WAITTODOWNLOAD.ordinal
                    && bean.state != DownloadFileBeanState.DOWNLOADING.ordinal) return bean
            Thread.sleep(50)
        }
        // The message carries the last stored state, or null when no row exists.
        throw AssertionError("download did not end: " + row(url)?.state)
    }

    @Test
    fun downloadsTheFileAndRecordsItsProgress() {
        val url = "https://cdn.example/video/seg0.ts"
        add(url)
        val bean = awaitDone(url)
        assertEquals(DownloadFileBeanState.DOWNLOADSUCCESS.ordinal, bean.state)
        // Both the progress count and the total must equal the served length.
        assertEquals(served.size.toLong(), bean.currentSize)
        assertEquals(served.size.toLong(), bean.totalSize)
        assertArrayEquals(served, File(bean.localPath).readBytes())
    }

    /** An HLS download: the index and each segment are fetched, and the stored index points at the local segments. */
    @Test
    fun downloadsAnM3u8WithItsSegments() {
        val url = "https://cdn.example/video/demo.m3u8"
        add(url)
        val bean = awaitDone(url)
        assertEquals(DownloadFileBeanState.DOWNLOADSUCCESS.ordinal, bean.state)
        val lines = File(bean.localPath).readLines()
        // A segment entry is any line that directly follows an #EXTINF tag. The i > 0 check keeps
        // lines[i - 1] in range.
        val segments = lines.filterIndexed { i, _ -> i > 0 && lines[i - 1].startsWith("#EXTINF") }
        assertEquals(2, segments.size)
        for ((i, local) in segments.withIndex()) {
            // Segment i must match seg$i.ts byte for byte. Its local path serves as the failure
            // message.
            assertArrayEquals(local, File(BackendServer.defaultDataDir(), "files/video/seg$i.ts").readBytes(), File(local).readBytes())
        }
    }

    /** A paused row with part of the file: adding it again asks for the rest (Range) and completes the file. */
    @Test
    fun resumesAPausedDownloadFromItsPartialFile() {
        // row() matches on the full url, so the query suffix keeps this test's row apart from the
        // other seg0.ts downloads.
        val url = "https://cdn.example/video/seg0.ts?resume"
        val part = File(RuntimeEnvironment.getApplication().filesDir, "part.ts")
        // The first 1000 bytes are written here, and the stored currentSize of 1000 matches them.
        // The service must fetch only the rest.
        part.writeBytes(served.copyOf(1000))
        DatabaseManager.getSession()!!.downloadFileBeanDao.insert(DownloadFileBean().apply {
            this.url = url
            downloadName = "seg0.ts"
            localPath = part.absolutePath
            state = DownloadFileBeanState.PAUSEDOWNLOAD.ordinal
            currentSize = 1000
        })
        add(url)
        val bean = awaitDone(url)
        assertEquals(DownloadFileBeanState.DOWNLOADSUCCESS.ordinal, bean.state)
        assertEquals(served.size.toLong(), bean.totalSize)
        // The same part file is completed in place, because the row's localPath points at it.
        assertArrayEquals(served, part.readBytes())
    }

    /** A delete that names only the local path (no url) finds the row by that path and removes it and the file. */
    @Test
    fun deletesADownloadGivenOnlyItsLocalPath() {
        val url = "https://cdn.example/video/seg0.ts?delete"
        add(url)
        val file = File(awaitDone(url).localPath)
        assertTrue(file.exists())
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadService::class.java)
                .putExtra("localpath", file.absolutePath).putExtra("action", DownloadService.getActionDelete())
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        // Both the row and the file must be gone once startCommand returns; no wait is used.
        assertNull(row(url))
        assertFalse(file.exists())
    }

    /** Deleting an m3u8 download (by its local path) removes its own segment folder, not the other downloads beside it. */
    @Test
    fun deletingAnM3u8DownloadKeepsTheOtherDownloads() {
        FileManager.MainDir = null // the app keeps the folders of an earlier test's storage
        FileManager.DownloadDir = null
        // The ?keep suffix gives the plain download its own row, separate from the m3u8 download
        // made next.
        val keepUrl = "https://cdn.example/video/seg0.ts?keep"
        add(keepUrl)
        val kept = File(awaitDone(keepUrl).localPath)
        val m3u8Url = "https://cdn.example/video/demo.m3u8"
        add(m3u8Url)
        val m3u8 = File(awaitDone(m3u8Url).localPath)
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadService::class.java)
                .putExtra("localpath", m3u8.absolutePath).putExtra("action", DownloadService.getActionDelete())
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        assertNull(row(m3u8Url))
        assertFalse(m3u8.exists())
        // The plain download must survive the m3u8 delete with its bytes intact. Its path serves
        // as the failure message.
        assertTrue(kept.absolutePath, kept.exists())
        assertArrayEquals(served, kept.readBytes())
    }
}
