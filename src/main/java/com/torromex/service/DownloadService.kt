/*
 * Runs downloads in the background as an Android service, driven by intents that carry an action
 * code plus a url or local path to add, pause or delete a download. Each download is a database
 * row (DownloadFileBean) that is created or reused per url, and its state is moved between
 * waiting, downloading, paused, failed and success by callbacks from ApiRepository. Running
 * transfers are tracked in downloadTasks by url, so pause and delete can dispose them and the size
 * limit can evict one. Progress, speed and state changes are posted on RxBus for the UI, and each
 * success or cancel pulls the next waiting row from the database.
 */
package com.torromex.service

import com.torromex.ext.showToast
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.DownloadFileBean
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.ext.CryptoUtils
import com.torromex.ext.deleteDirectory
import com.torromex.ext.getFileBaseName
import com.torromex.ext.getFileExtension
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.isApkFile
import com.torromex.ext.openApkFile
import com.torromex.manager.AppPrefs
import com.torromex.manager.FileManager
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.net.download.DownloadFileBeanState
import com.torromex.rx.RxBus
import com.torromex.rx.event.DownloadQueueChangedEvent
import com.torromex.rx.event.DownloadStartedEvent
import com.torromex.rx.event.FileDownloadEvent
import com.torromex.rx.event.NetSpeedEvent
import com.torromex.rx.event.RefreshEvent
import net.wtking.library.dao.DaoUtils
import java.io.File
import java.io.RandomAccessFile
import java.net.URLDecoder

//当action=add/pause with url
//当action = delete with url or localpath
class DownloadService : Service() {
    private val TAG = DownloadService::class.java.simpleName
    private val notificationBuilder = NotificationCompat.Builder(SharkApp.appContext)
    private val notificationViews = RemoteViews(
        SharkApp.appContext.packageName,
        R.layout.view_notification_download
    )

    /**
     * Maps a url to the observer of its running transfer. A url is added only once a transfer has
     * started and removed on success, failure or cancel, so membership means "currently running".
     */
    private val downloadTasks = HashMap<String, CommonFileObserver>()
    private var maxDownloadCount = Integer.parseInt(AppPrefs.downloadNum)


    /**
     * Reads all parameters from the intent extras. A missing action extra counts as add, and any
     * code other than add, pause or delete (such as the none code) matches no branch and does
     * nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.extras != null) {
            val url = intent.extras!!.getString("url")
            val name = intent.extras!!.getString("name")
            val thumbnail =
                intent.extras!!.getString("thumbnail")
            val action =
                intent.extras!!.getInt("action", ACTION_ADD)
            val addToBookshelf =
                intent.extras!!.getBoolean("add2bookself", false)
            val localPath =
                intent.extras!!.getString("localpath")
            val suffix = intent.extras!!.getString("suffix") ?: ""

            if (action == ACTION_ADD) {
                startDownload(url, name, thumbnail, suffix, addToBookshelf)
            } else if (action == ACTION_PAUSE) {
                // Pausing only disposes the running observer, and this branch writes no state
                // itself. A url that is not running is simply ignored, but a missing url extra
                // throws here.
                val call = downloadTasks[url!!]
                call?.dispose()
            } else if (action == ACTION_DELETE) {
                val call = downloadTasks[url]
                call?.dispose()
                val daoSession = DatabaseManager.getSession()!!
                // A non-empty url takes precedence, and the local path is used only when no url
                // was sent.
                var fileBean = if (!TextUtils.isEmpty(url)) {
                    findByUrl(url)
                } else {
                    findByLocalPath(localPath!!)
                }
                if (fileBean != null) {
                    // The row is removed before the files, so the record is gone even if file
                    // deletion does nothing.
                    DaoUtils.deleteEntity(daoSession.downloadFileBeanDao, fileBean)
                    val file = File(fileBean.localPath)
                    if (file.exists()) {
                        if (file.isFile) {
                            file.delete()
                        } else {
                            file.deleteDirectory()
                        }
                    }
                    // For m3u8 downloads, a directory named after the path's base name under the
                    // main directory is deleted as well.
                    if (fileBean.localPath.contains("m3u8")) {
                        val first = FileManager.getMainDir() + fileBean.localPath.getFileBaseName();
                        val firstFile = File(first)
                        if (firstFile.exists()) {
                            firstFile.deleteDirectory()
                        }
                    }
                    if (fileBean.localPath.endsWith(".txt", true)) {
                        FileManager.applyCover(fileBean.localPath)
                    }
                    // Posted only when a matching row was found, so deleting an unknown url or
                    // path changes nothing and notifies no one.
                    RxBus.post(RefreshEvent(2019))
                }
            }
        }
        // Returns the platform's default restart mode for the service.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder {
        throw NullPointerException()
    }


    /**
     * Creates or reuses the row for the url, returns early if it is already running or finished,
     * and otherwise starts either a plain file transfer or an m3u8 transfer. lastSpeedTime and
     * downloadSpeed are locals captured by the callback object, so each download keeps its own
     * speed window.
     */
    private fun startDownload(
        url: String?, name: String?,
        thumbnail: String?, suffix: String = "", addToBookshelf: Boolean = false,
    ) {
        if (url == null)
            return
        var lastSpeedTime = 0L
        var downloadSpeed = 0L
        val downloadFileBean = createDownloadBean(url, name, thumbnail, suffix)
        // Both conditions are needed, because a row can still say downloading after the process
        // restarts while the map is empty, and such a row is restarted instead of ignored.
        if (downloadFileBean.state == DownloadFileBeanState.DOWNLOADING.ordinal && downloadTasks.containsKey(
                url
            )
        ) {

            Handler(mainLooper).post(object : Runnable {
                override fun run() {
                    this@DownloadService.showToast(R.string.alreadyAddToDownload)
                }
            })
            return
        } else if (downloadFileBean.state == DownloadFileBeanState.DOWNLOADSUCCESS.ordinal) {
            val file = File(downloadFileBean.localPath)
            //apk文件 直接安装
            if (file.isApkFile()) {
                SharkApp.currentActivity?.let { file.openApkFile(it) }
            }
            return
        }

        //等待队列变化事件
        RxBus.post(DownloadQueueChangedEvent())
        //任务数达到上限时取消最早的任务
        if (downloadTasks.size >= Integer.parseInt(AppPrefs.downloadNum)) {
            downloadTasks[downloadTasks.keys.first()]?.dispose()
        }
        val isM3u8 = url.contains("m3u8")
        var fileLength = 0L
        val downloadPath = downloadFileBean.localPath
        if (!isM3u8) {
            val file = File(downloadPath)
            if (file.exists()) {
                // The size of a partial file becomes the resume offset. For example, 400 bytes
                // already on disk makes fileLength 400, and the transfer is asked to start from
                // there.
                fileLength = RandomAccessFile(file, "rw").use { it.length() }
            }

            val repository=ApiRepository()
            repository.download(Enums.DownloadType.FILE,fileLength,url,downloadPath,object :
                DownloadCallback {
                override fun onDownloadStart(commonFileObserver:CommonFileObserver) {
                    downloadFileBean.state = DownloadFileBeanState.DOWNLOADING.ordinal
                    DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                    // The observer is registered only once the transfer reports it has started, so
                    // a pause sent before this point finds nothing to dispose.
                    downloadTasks[url] = commonFileObserver
                    RxBus.post(FileDownloadEvent(downloadFileBean))
                    Handler(mainLooper).post(object : Runnable {
                        override fun run() {
                            // A resumed transfer (offset above 0) shows a toast, and a fresh one
                            // posts DownloadStartedEvent instead.
                            if (fileLength != 0L) {
                                this@DownloadService.showToast(R.string.startDownload)
                            } else {
                                RxBus.post(DownloadStartedEvent())
                            }

                        }
                    })
                }
                override fun onUpdateObserver(commonFileObserver:CommonFileObserver) {
                }
                override fun onProgressChanged(currentSize: Long, total: Long) {
                    // Reported sizes cover only this request, so the offset is added back. With
                    // offset 400 and a callback of 100 out of 600, the row shows 500 out of 1000.
                    // The guard drops any report that would move progress backwards.
                    if (downloadFileBean.currentSize <= currentSize + fileLength) {
                        downloadFileBean.currentSize = currentSize + fileLength
                        downloadFileBean.totalSize = total + fileLength
                        RxBus.post(FileDownloadEvent(downloadFileBean))
                    }
                }
                override fun onNetSpeedChanged(netSpeed: Long) {
                    val currentTimes = System.currentTimeMillis()
                    // Bytes are summed over a window of more than three seconds and then posted as
                    // KB/s. For example, 3,145,728 bytes in the window give 3,145,728 / 3 / 1024 =
                    // 1024. Because lastSpeedTime starts at 0, the first callback posts 0 and
                    // opens the first window.
                    if (currentTimes - lastSpeedTime > 3000) {
                        RxBus.post(NetSpeedEvent(downloadFileBean, downloadSpeed / 3 / 1024))
                        lastSpeedTime = currentTimes
                        downloadSpeed = 0
                    } else {
                        downloadSpeed += netSpeed
                    }
                }
                override fun onDownloadSuccess(file:File) {
                    downloadFileBean.state = DownloadFileBeanState.DOWNLOADSUCCESS.ordinal
                    downloadTasks.remove(url)
                    // Only this success event carries the addToBookshelf flag. Waiting tasks
                    // started by startNextWaitingTask always pass false.
                    RxBus.post(FileDownloadEvent(downloadFileBean, addToBookshelf))
                    DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                    //启动下个任务
                    startNextWaitingTask()
                    if (file.isApkFile()) {
                        SharkApp.currentActivity?.let { file.openApkFile(it) }

                    }
                }
                override fun onDownloadFail(msg:String) {
                    // A row already marked paused keeps that state, so a failure reported after a
                    // pause does not turn it into a failed download. A failure does not start the
                    // next waiting task.
                    if (downloadFileBean.state != DownloadFileBeanState.PAUSEDOWNLOAD.ordinal) {
                        downloadFileBean.state = DownloadFileBeanState.DOWNLOADFAIL.ordinal
                        downloadTasks.remove(url)
                        DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                        RxBus.post(FileDownloadEvent(downloadFileBean))
                    }
                }
                // A cancel is recorded as paused, not deleted, and it frees a slot for the next
                // waiting row.
                override fun onCancel() {
                    downloadTasks.remove(url)
                    downloadFileBean.state = DownloadFileBeanState.PAUSEDOWNLOAD.ordinal
                    DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                    startNextWaitingTask()
                    RxBus.post(FileDownloadEvent(downloadFileBean))
                }
            })

        } else {
            // Whether this path exists when the transfer starts decides between the start toast
            // (path absent) and DownloadStartedEvent (path present).
            val file = File(downloadPath)
            val repository=ApiRepository()
            repository.downloadM3u8(url,downloadPath,object :DownloadCallback{
                override fun onDownloadStart(commonFileObserver:CommonFileObserver) {
                    downloadFileBean.state = DownloadFileBeanState.DOWNLOADING.ordinal
                    DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                    downloadTasks[url] = commonFileObserver
                    RxBus.post(FileDownloadEvent(downloadFileBean))
                    Handler(mainLooper).post(object : Runnable {
                        override fun run() {
                            if (!file.exists()) {
                                this@DownloadService.showToast(R.string.startDownload)
                            } else {
                                RxBus.post(DownloadStartedEvent())
                            }

                        }
                    })
                }

                // Unlike the plain transfer, m3u8 sizes are stored as reported, with no offset and
                // no check against moving backwards.
                override fun onProgressChanged(currentSize: Long, totalSize: Long) {
                    downloadFileBean.currentSize = currentSize
                    downloadFileBean.totalSize = totalSize
                    RxBus.post(FileDownloadEvent(downloadFileBean))
                }

                override fun onNetSpeedChanged(netSpeed: Long) {
                    //计算网速
                    val currentTimes = System.currentTimeMillis()
                    // Same averaging as the plain transfer, but over a window of more than two
                    // seconds, so the sum is divided by 2 before converting to KB/s.
                    if (currentTimes - lastSpeedTime > 2000) {
                        RxBus.post(
                            NetSpeedEvent(
                                downloadFileBean,
                                downloadSpeed / 2 / 1024
                            )
                        )
                        lastSpeedTime = currentTimes
                        downloadSpeed = 0
                    } else {
                        downloadSpeed += netSpeed
                    }
                }

                override fun onDownloadSuccess(file:File) {
                    downloadFileBean.state = DownloadFileBeanState.DOWNLOADSUCCESS.ordinal
                    downloadTasks.remove(url)
                    RxBus.post(FileDownloadEvent(downloadFileBean))
                    DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                    //启动下个任务
                    startNextWaitingTask()
                    if (file.isApkFile()) {
                        SharkApp.currentActivity?.let { file.openApkFile(it) }

                    }
                }

                override fun onDownloadFail(msg:String) {
                    if (downloadFileBean.state != DownloadFileBeanState.PAUSEDOWNLOAD.ordinal) {
                        downloadFileBean.state = DownloadFileBeanState.DOWNLOADFAIL.ordinal
                        downloadTasks.remove(url)
                        RxBus.post(FileDownloadEvent(downloadFileBean))
                        DaoUtils.updateEntity(
                            DatabaseManager.getSession()!!.downloadFileBeanDao,
                            downloadFileBean
                        )
                    }
                }

                override fun onCancel() {
                    downloadTasks.remove(url)
                    downloadFileBean.state = DownloadFileBeanState.PAUSEDOWNLOAD.ordinal
                    DaoUtils.updateEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
                    startNextWaitingTask()
                    RxBus.post(FileDownloadEvent(downloadFileBean))
                }

                // An m3u8 transfer can replace its observer while it runs, so the map is updated
                // and a pause disposes whichever observer is current.
                override fun onUpdateObserver(commonFileObserver:CommonFileObserver) {
                    downloadTasks[url] = commonFileObserver
                }
            })

        }





    }


    /**
     * Takes the first waiting row the query returns and starts it with the default suffix and no
     * bookshelf flag. The existing row is found again by url, so its stored local path is reused.
     */
    private fun startNextWaitingTask() {
        //取出等待队列的任务
        val queueList =
            DaoUtils.queryBuilder(DatabaseManager.getSession()!!.downloadFileBeanDao)
                .where(
                    DownloadFileBeanDao.Properties.State.eq(
                        DownloadFileBeanState.WAITTODOWNLOAD.ordinal
                    )
                ).list()
        if (!queueList.isEmpty()) {
            startDownload(queueList[0].url, queueList[0].downloadName, queueList[0].thumbnail)
        }
    }

    private fun createDownloadBean(
        url: String, furl: String?, thumbnail: String?, suffix: String
    ): DownloadFileBean {
        // An explicit name wins. Otherwise the file name is taken from the url, and it is
        // URL-decoded only when it contains a percent sign, e.g. "my%20book.txt" becomes "my
        // book.txt".
        val name: String = furl ?: if (url.getFileNameFromUrl().contains("%")) {
            URLDecoder.decode(url.getFileNameFromUrl(), "UTF-8")
        } else {
            url.getFileNameFromUrl()
        }
        //获取下载文件信息
        val existingBean = findByUrl(url)

        // An existing row is returned unchanged, so a new name, thumbnail or suffix sent for a
        // known url is ignored.
        if (existingBean != null) {
            return existingBean
        }
        // The notify preference is set only when a new row is created.
        AppPrefs.setDownloadNotifyShow(true)
        // Hashing the current time together with the url's file name gives each new row its own
        // file name, even when two urls share a file name.
        val fileMD5 = CryptoUtils.hash(
            System.currentTimeMillis().toString() + url.getFileNameFromUrl(),
            true
        )
        //下载文件的保存路径
        val localPath: String =
            if (suffix.isNotEmpty()) {
                // The extension comes from the explicit suffix first, then from the url's file
                // name, e.g. "video.mp4" gives hash + ".mp4". When neither has one, the current
                // time in milliseconds is used as the extension.
                FileManager.getDownloadDir() + fileMD5 + "." + suffix
            } else if (url.getFileNameFromUrl().getFileExtension().isNotEmpty()) {
                FileManager.getDownloadDir() + fileMD5 + "." + url.getFileNameFromUrl()
                    .getFileExtension()
            } else {
                FileManager.getDownloadDir() + fileMD5 + "." + System.currentTimeMillis()
            }

        //创建DownloadFileBean对象
        val downloadFileBean = DownloadFileBean().also {
            it.url = url
            it.thumbnail = thumbnail
            it.downloadName = name
            it.localPath = localPath
            it.state = DownloadFileBeanState.WAITTODOWNLOAD.ordinal
            // The row carries two creation stamps: a nanoTime value and the wall-clock time in
            // milliseconds as a string.
            it.createDateTimeStamp = System.nanoTime()
            it.createTime = System.currentTimeMillis().toString()
            it.isSee = 1
        }
        //插入数据库
        DaoUtils.insertEntity(DatabaseManager.getSession()!!.downloadFileBeanDao, downloadFileBean)
        //获取最新下载文件信息并返回
        return findByUrl(url) ?: throw NullPointerException()
    }

    /**
     * Returns the first matching row, or null when none exists. Later rows with the same url are
     * never seen.
     */
    private fun findByUrl(url: String): DownloadFileBean? {
        val bookQueryBuilder = DaoUtils.queryBuilder(DatabaseManager.getSession()!!.downloadFileBeanDao)
        val list = bookQueryBuilder.where(DownloadFileBeanDao.Properties.Url.eq(url)).list()
        return if (list.isNotEmpty()) {
            list[0]
        } else null
    }

    /**
     * Works like findByUrl but matches the stored local path, and it is used by delete when no url
     * is given.
     */
    private fun findByLocalPath(localPath: String): DownloadFileBean? {
        val bookQueryBuilder = DaoUtils.queryBuilder(DatabaseManager.getSession()!!.downloadFileBeanDao)
        val list = bookQueryBuilder.where(DownloadFileBeanDao.Properties.LocalPath.eq(localPath)).list()
        return if (list.isNotEmpty()) {
            list[0]
        } else null
    }

    companion object {
        /**
         * These are the codes expected in the intent's "action" extra. The properties and getters
         * expose them to callers, and the JvmName annotations keep the property getters from
         * clashing with the explicit getter methods on the JVM.
         */
        private var ACTION_NONE = -101
        private var ACTION_ADD = 101
        private var ACTION_PAUSE = 102
        private var ACTION_DELETE = 103
        val actionAdd: Int
            @JvmName("actionAddValue") get() = ACTION_ADD

        val actionDelete: Int
            @JvmName("actionDeleteValue") get() = ACTION_DELETE

        fun getActionNone(): Int {
            return ACTION_NONE
        }
        fun getActionAdd(): Int {
            return ACTION_ADD
        }

        fun getActionPause(): Int {
            return ACTION_PAUSE
        }

        fun getActionDelete(): Int {
            return ACTION_DELETE
        }
    }
}
