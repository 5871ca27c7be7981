/*
 * Extension helpers that put bytes on local storage and manage files there: writing network bodies
 * and input streams to paths, saving bitmaps or downloaded images, measuring and deleting
 * directory trees, and opening APK files with the system installer. Image saving picks a path
 * under FileManager.getMainDir() or under the external cache's IMG folder and writes the file. For
 * saves outside the cache it then registers the file with MediaStore on Android Q and later and
 * broadcasts a media scan. Results go back through savePicListener's onSuc and onFailed, keyed by
 * the caller's id.
 */
package com.torromex.ext

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.manager.FileManager
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.utils.MediaStoreHelper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody
import okio.Okio

/**
 * Append mode opens an appending sink, while Okio.sink truncates the file first; any exception,
 * including a null path reaching File, is printed and reported as false.
 */
fun ResponseBody.writeBodyToFile(path: String?, append: Boolean = false): Boolean {
    try {
        val sink = Okio.buffer(if (append) Okio.appendingSink(File(path)) else Okio.sink(File(path)))
        // Drains the whole body source into the file through the buffer, and close flushes
        // whatever is still buffered.
        sink.writeAll(source())
        sink.close()
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

fun File.deleteFile() {
    //文件已经被删除
    if (!this.exists()) return
    // The Boolean result of delete is ignored, so callers get no signal when deletion fails.
    this.delete()
}

fun File.isApkFile(): Boolean {
    // True only for an existing file whose absolute path ends in lowercase ".apk", so "A.APK"
    // gives false.
    if (!this.exists())
        return false
    else if (this.absolutePath.endsWith(".apk"))
        return true
    return false
}

fun String.getFileBaseName(): String {
    // The last '/' must sit past index 0 and the last '.' after it, otherwise "" is returned;
    // "/dl/img/photo.png" gives "photo".
    val beginTag: Int = this.lastIndexOf("/")
    val endTag: Int = this.lastIndexOf(".")
    if (beginTag > 0 && endTag > beginTag) {           //-->dot position
        return this.substring(beginTag + 1, endTag)
    }

    return ""
}


fun File.openApkFile(context: Context) {
    if (this.exists() || this.name.getFileExtension() == "apk") {
        // FLAG_ACTIVITY_NEW_TASK lets the installer start from a Context that is not an Activity.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(context, "com.torromex.fileProvider", this)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(
                contentUri,
                "application/vnd.android.package-archive"
            )

        } else {
            intent.setDataAndType(
                Uri.parse("file://" + this.absolutePath),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }

}

fun File.deleteDirectory() {
    if (this.exists() && this.isDirectory()) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries; subdirectories recurse the same way before their parent is deleted.
        for (item in this.listFiles()) {
            if (item.isFile()) item.delete() else if (item.isDirectory()) {
                item.deleteDirectory()
            }
        }
        this.delete()
    }
}

fun File.getDirectorySize(): Long {
    var size: Long = 0
    try {
        // Sums file lengths recursively, so 'a/x' of 10 bytes and 'a/b/y' of 5 bytes give 15; on a
        // plain file listFiles yields null, the loop throws, and the catch returns what was summed
        // so far.
        for (file in this.listFiles()) {
            if (file.isDirectory) {
                size += file.getDirectorySize()
            } else {
                size = size + file.length()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return size
}

/**
 * Glide fetches the url and calls onResourceReady with the decoded bitmap, which is written as PNG
 * at quality 100 to path, replacing any existing file; a failed load writes nothing and reports
 * nothing.
 */
fun Context.loadImageToFile(url: String, path: String) {
    Glide.with(this)
        .asBitmap()
        .load(url)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                saveToFile(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            private fun saveToFile(bitmap: Bitmap) {
                BufferedOutputStream(FileOutputStream(File(path))).apply {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
                    flush()
                    close()
                }
            }
        })
}

/**
 * All work runs on a new Thread, so listener callbacks arrive off the main thread. The file name
 * comes from the url when one is given, else from a nanoTime-based .jpg name;
 * save2cacheInsteadOfLocalStorage swaps the directory to externalCacheDir/IMG.
 */
fun Bitmap.saveBitmap(
    listener: savePicListener,
    id: Int = 0,
    url: String = "",
    save2cacheInsteadOfLocalStorage: Boolean = false
) {
    Thread(object : Runnable {
        override fun run() {
            var filePath = ""
            if (url.isNotEmpty()) {
                filePath = FileManager.getMainDir() + "IMG_" + url.getFileNameFromUrl()
            } else {
                filePath = FileManager.getMainDir() + "IMG_" + System.nanoTime() + ".jpg"
            }
            if (save2cacheInsteadOfLocalStorage) {
                filePath = if (url.isNotEmpty()) {
                    SharkApp.getInstance().externalCacheDir?.absolutePath + "/IMG/IMG_" + url.getFileNameFromUrl()
                } else {
                    SharkApp.getInstance().externalCacheDir?.absolutePath + "/IMG/IMG_" + System.nanoTime() + ".jpg"
                }
            }
            try {
                val file = File(filePath)
                // Parent directories are created first because createNewFile fails when they are
                // missing.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                val outputStream = FileOutputStream(file)
                this@saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
                //图片本地保存后通过广播刷新相册
                if (file.exists()) {
                    // Cache saves stay out of the gallery; other saves are inserted into
                    // MediaStore on Q and later and, on every version, announced with a
                    // media-scanner broadcast.
                    if (!save2cacheInsteadOfLocalStorage) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MediaStoreHelper.insertImage(
                                SharkApp.getInstance(),
                                file.absolutePath,
                                file.absolutePath.getFileNameFromUrl()
                            )
                        }
                        val uri: Uri = Uri.fromFile(file)
                        SharkApp.getInstance()
                            .sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri
                                )
                            )
                    }
                    // onSuc fires only once the written file exists; an exception from creating,
                    // writing or registering goes to onFailed along with the url.
                    listener.onSuc(id, file)
                }
            } catch (e: Exception) {
                listener.onFailed(id, "save bitmap filed\n--> because:" + e + " \n url:" + url)
            }

        }
    }).start()
}

/**
 * Unlike saveBitmap, the path is computed on the calling thread and the transfer is handed to
 * ApiRepository.download; an empty receiver is rejected through onFailed before any request, so
 * the nanoTime path built for it goes unused.
 */
fun String.downloadImage(
    listener: savePicListener,
    id: Int = 0,
    save2cacheInsteadOfLocalStorage: Boolean = false
) {
    var filePath = ""
    if (this.isNotEmpty()) {
        filePath = FileManager.getMainDir() + "IMG_" + this.toHttpUrl().getFileNameFromUrl()
    } else {
        filePath = FileManager.getMainDir() + "IMG_" + System.nanoTime() + ".jpg"
    }
    if (save2cacheInsteadOfLocalStorage) {
        filePath = if (this.isNotEmpty()) {
            SharkApp.getInstance().externalCacheDir?.absolutePath + "/IMG/IMG_" + this.toHttpUrl().getFileNameFromUrl()
        } else {
            SharkApp.getInstance().externalCacheDir?.absolutePath + "/IMG/IMG_" + System.nanoTime() + ".jpg"
        }
    }
    if (this.isEmpty()) {
        listener.onFailed(id, "img url is empty")
    } else {
        // Only onDownloadSuccess and onDownloadFail act here; start, progress, speed, observer and
        // cancel events are ignored.
        ApiRepository().download(
            Enums.DownloadType.IMAG, 0, this.toHttpUrl(), filePath,
            object : DownloadCallback {
                override fun onUpdateObserver(commonFileObserver: CommonFileObserver) {

                }

                override fun onCancel() {

                }

                override fun onProgressChanged(currentSize: Long, totalSize: Long) {

                }

                override fun onNetSpeedChanged(speed: Long) {

                }

                override fun onDownloadStart(commonFileObserver: CommonFileObserver) {

                }

                override fun onDownloadSuccess(file: File) {
                    // Here onSuc is called before gallery registration, and an exception in that
                    // registration is swallowed without reaching the listener; a missing file
                    // produces no callback at all.
                    if (file.exists()) {
                        try {
                            listener.onSuc(id, file)
                            //图片本地保存后通过广播刷新相册
                            if (!save2cacheInsteadOfLocalStorage) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    MediaStoreHelper.insertImage(
                                        SharkApp.getInstance(),
                                        file.absolutePath,
                                        file.absolutePath.getFileNameFromUrl()
                                    )
                                }
                                val uri: Uri = Uri.fromFile(file)
                                SharkApp.getInstance()
                                    .sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            uri
                                        )
                                    )
                            }
                        } catch (e: Exception) {
                        }
                    }

                }

                override fun onDownloadFail(msg: String) {
                    listener.onFailed(id, "cause:" + msg + ",Url:" + this@downloadImage)
                }

            })
    }

}

/**
 * An existing file counts as success without reading or closing the stream. Otherwise bytes are
 * copied in 1024-byte chunks until read returns -1, and both streams are closed only on that
 * success path; any exception returns false.
 */
fun InputStream.copyStreamToFile(filePath: String): Boolean {
    try {
        val file = File(filePath)
        if (file.exists()) {
            return true
        }
        var stream: FileOutputStream = FileOutputStream(filePath)
        var buff: ByteArray = ByteArray(1024)
        var len = this.read(buff)
        while (len != -1) {
            stream.write(buff, 0, len)
            len = this.read(buff)
        }
        stream.flush()
        stream.close()
        this.close()
        return true
    } catch (e: Exception) {
        return false
    }
}
