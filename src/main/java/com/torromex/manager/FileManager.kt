/*
 * Resolves the app's storage folders and keeps download records in the database matched to the
 * files they point to. Each directory property is computed on first read, picked by API level
 * between the shared storage root and the app's external Downloads folder, and creates its folder.
 * relocateFiles and moveFiles move files, rewrite each bean's localPath through normalizePath and
 * persist it, so a database session must already be open. listFolders and folderExists let callers
 * detect name clashes at a destination.
 */
package com.torromex.manager

import android.os.Environment
import com.litesuits.common.io.FileUtils
import com.torromex.logging.printLog
import com.torromex.app.SharkApp
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.DownloadFileBean
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.net.download.DownloadFileBeanState
import com.torromex.rx.RxBus
import com.torromex.rx.event.RefreshEvent
import net.wtking.dao.ext.persist
import net.wtking.dao.ext.query
import java.io.File
import java.io.IOException

object FileManager {

    /**
     * Runs on a new thread and returns at once; completion shows as the migration flag and the
     * RefreshEvent at the end. An exception stops the loop and skips both, while beans handled
     * before it keep their new paths.
     */
    fun relocateFiles() {
        object : Thread() {
            override fun run() {
                try {
                    val dao: DownloadFileBeanDao = DatabaseManager.session!!.downloadFileBeanDao
                    val allDatas = dao.queryBuilder().list()
                    val filterDatas: MutableList<DownloadFileBean> = ArrayList()
                    for (bean in allDatas) {
                        // Below API 29 DownloadDir lies under MainDir, so beans already there
                        // match too; the equality check below keeps them from being moved onto
                        // themselves.
                        if (bean.localPath.contains(MainDir!!)) {
                            filterDatas.add(bean)
                        }
                    }
                    //修改目录
                    for (bean in filterDatas) {
                        // The substring keeps the slash before the last segment, so
                        // ".../DOWNLOAD/" + "/a.apk" holds a double slash that normalizePath folds
                        // to one.
                        val newPath = DownloadDir + bean.localPath.substring(bean.localPath.lastIndexOf('/'))
                        val file = File(bean.localPath)
                        if (file.exists() && file != File(newPath)) {
                            if (file.isDirectory) {
                                FileUtils.moveDirectory(File(bean.localPath), File(newPath))
                            } else {
                                FileUtils.moveFile(File(bean.localPath), File(newPath))
                            }
                        }
                        // The path is rewritten and saved even when the file no longer exists.
                        bean.localPath = normalizePath(newPath)
                        dao.persist(bean)
                    }
                    AppPrefs.instance.setMigrateDownloadFile(true)
                    RxBus.post(RefreshEvent(2018))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Runs on the caller's thread, moving and persisting one bean at a time.
     */
    fun moveFiles(newPath: String, list: List<DownloadFileBean>) {
        for (bean in list) {
            val file = File(bean.localPath)
            if (!file.exists()) {
                // A missing file aborts the call; beans earlier in the list stay moved and saved.
                throw Exception()
            } else {
                var newPatgTemp = newPath + bean.localPath.substring(bean.localPath.lastIndexOf('/'))
                if (file.isDirectory) {
                    // A directory path ending in a slash would leave only "/" from the substring
                    // above, so File.name is used; it is appended without a separator, so newPath
                    // must end with one.
                    newPatgTemp = newPath + file.name
                    FileUtils.moveDirectory(File(bean.localPath), File(newPatgTemp))
                } else {
                    FileUtils.moveFile(File(bean.localPath), File(newPatgTemp))
                }
                val session = DatabaseManager.session!!
                bean.localPath = normalizePath(newPatgTemp)
                session.downloadFileBeanDao.persist(bean)
            }
        }
    }

    /**
     * Returns unsaved beans for the direct subdirectories only, marked as finished downloads; a
     * missing path, a plain file or an unreadable listing gives an empty list.
     */
    fun listFolders(path: String): List<DownloadFileBean> {
        val folders: MutableList<DownloadFileBean> = ArrayList()
        val file = File(path)

        if (file.isDirectory) {
            val filesTemp = file.listFiles()
            if (filesTemp != null) {
                for (aFilesTemp in filesTemp) {
                    val bean = DownloadFileBean()
                    if (aFilesTemp.isDirectory) {
                        bean.localPath = aFilesTemp.path
                        bean.downloadName = aFilesTemp.name
                        bean.state = DownloadFileBeanState.DOWNLOADSUCCESS.ordinal
                        folders.add(bean)
                    }
                }
            }
        }

        return folders
    }

    fun getMainDir(): String? = MainDir

    /**
     * The JVM name keeps the generated getter from clashing with the explicit getMainDir function
     * of the same signature; the other renamed getters do the same.
     */
    @get:JvmName("mainDirValue")
    var MainDir: String? = null
        get() {
            if (field == null) {
                val path: String
                path = if (android.os.Build.VERSION.SDK_INT < 29) {
                    Environment.getExternalStorageDirectory().absolutePath + "/fingerBrowser/"
                } else {
                    SharkApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "/fingerBrowser/"
                }
                field = path
                // Reading MainDir here re-enters the getter, which returns at once since field is
                // already set.
                printLog("FileManager", MainDir!!)
                val dir = File(MainDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            return field
        }

    fun getDownloadDir(): String? = DownloadDir

    @get:JvmName("downloadDirValue")
    var DownloadDir: String? = null
        get() {
            if (field == null) {
                var path: String

                if (android.os.Build.VERSION.SDK_INT < 29) {
                    path = Environment.getExternalStorageDirectory().absolutePath + "/fingerBrowser/DOWNLOAD/"
                } else {
                    // From API 29 this resolves to the same folder as MainDir.
                    path = SharkApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        ?.absolutePath + "/fingerBrowser/"
                }
                field = path
                val dir = File(DownloadDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            return field
        }

    @get:JvmName("PrivacyDirValue")
    var PrivacyDir: String? = null
        get() {
            if (field == null) {
                val path: String
                if (android.os.Build.VERSION.SDK_INT < 29) {
                    path = Environment.getExternalStorageDirectory().absolutePath + "/fingerBrowser/.Privacy/"
                } else {
                    path =
                        SharkApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "/fingerBrowser/.Privacy/"
                }
                field = path
                printLog("FileManager", PrivacyDir!!)
                val dir = File(PrivacyDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            return field
        }

    fun getPrivacyDir(): String? = PrivacyDir

    var appFilesDir: String? = null
        get() {
            if (field == null) {
                val filesDir = SharkApp.instance.filesDir
                field = filesDir.path
                val dir = File(appFilesDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            return field
        }

    // Loaded from assets on first access, or again when the cached list is empty
    @get:Throws(IOException::class)
    var daySentences: List<String>? = null
        get() {
            val cached = field
            if (cached != null && cached.isNotEmpty()) {
                return cached
            }
            // use closes the reader after readLines, and an IOException from opening the asset
            // reaches the caller. An empty file gives an empty list, so the asset is read again on
            // every access.
            SharkApp.instance.assets.open("daySentence.txt").buffered().reader(Charsets.UTF_8).use {
                field = it.readLines()
            }
            return field
        }

    /**
     * True when destPath already has a subdirectory named folderName, or a bean's localPath equals
     * that folder with or without a trailing slash.
     */
    fun folderExists(folderName: String, destPath: String): Boolean {
        //用name判断
        var result = false
        val folders = listFolders(destPath)
        //有同名文件
        for (folder in folders) {
            if (folder.downloadName == folderName) {
                result = true
            }
        }
        val path: String
        // Example: "/a/b" and "x" give "/a/b/x", and the query also matches "/a/b/x/".
        if (destPath.endsWith("/")) {
            path = destPath + folderName
        } else {
            path = "$destPath/$folderName"
        }
        val list = DatabaseManager.session!!.downloadFileBeanDao.query().whereOr(
            DownloadFileBeanDao.Properties.LocalPath.eq(
                path
            ), DownloadFileBeanDao.Properties.LocalPath.eq(
                "$path/"
            )
        ).list()
        return (list.size > 0) || result
    }

    fun normalizePath(path: String): String {
        val resultPath: String
        // One pass replaces non-overlapping pairs, so "/a//b" becomes "/a/b" but "/a///b" becomes
        // "/a//b".
        resultPath = if (path.contains("//")) path.replace("//", "/") else path
        return resultPath
    }

    fun applyCover(cover: String) {

    }

}
