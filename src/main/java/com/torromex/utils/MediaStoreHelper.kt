package com.torromex.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.torromex.app.SharkApp
import java.io.File
import java.io.FileInputStream

/**
 * Puts downloaded pictures, videos and files into the system gallery / downloads so other apps
 * (WeChat, the gallery) can find them. The plain insert* calls copy the file into the shared
 * collection (Android 10+); the *WithTime calls register the file where it already lies, with the
 * given time (older versions).
 */
object MediaStoreHelper {

    fun insertImage(context: Context, path: String, name: String): Uri? {
        return copyInto(context, imagesUri(), path, name, "image/jpeg", Environment.DIRECTORY_PICTURES)
    }

    fun insertVideo(context: Context, path: String, name: String): Uri? {
        return copyInto(context, videosUri(), path, name, "video/mp4", Environment.DIRECTORY_MOVIES)
    }

    fun insertDownloadFile(context: Context, path: String, name: String): Uri? {
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Files.getContentUri("external")
        }
        return copyInto(context, collection, path, name, "application/octet-stream", Environment.DIRECTORY_DOWNLOADS)
    }

    /** Registers the video at path, taken at createTime (ms), lasting duration (ms). */
    fun insertVideoWithTime(context: Context, path: String, createTime: Long, duration: Long): Uri? {
        val file = File(path)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, file.name)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(path, "video/mp4"))
            put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000)
            put(MediaStore.Video.VideoColumns.DATE_TAKEN, createTime)
            put(MediaStore.Video.VideoColumns.DURATION, duration)
            put(MediaStore.MediaColumns.SIZE, file.length())
            @Suppress("DEPRECATION")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        return context.contentResolver.insert(videosUri(), values)
    }

    /** Registers the downloaded file at path in the media collection that fits its type. */
    fun insertFileWithTime(context: Context, path: String, createTime: Long, duration: Long): Uri? {
        val mime = mimeOf(path, "application/octet-stream")
        if (mime.startsWith("video/")) {
            return insertVideoWithTime(context, path, createTime, duration)
        }
        val file = File(path)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, file.name)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000)
            put(MediaStore.MediaColumns.SIZE, file.length())
            @Suppress("DEPRECATION")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val collection = if (mime.startsWith("image/")) imagesUri() else MediaStore.Files.getContentUri("external")
        return context.contentResolver.insert(collection, values)
    }

    /** Whether a video (or picture) with this display name is already in the gallery. */
    fun isMediaSaved(isVideo: Boolean, name: String): Boolean {
        val collection = if (isVideo) videosUri() else imagesUri()
        return try {
            SharkApp.instance.contentResolver.query(
                collection, arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(name), null
            )?.use { it.count > 0 } ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun imagesUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    private fun videosUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    private fun mimeOf(path: String, fallback: String): String {
        val ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext?.lowercase()) ?: fallback
    }

    /** Copies the file into the shared collection; before Android 10 it registers it in place. */
    private fun copyInto(context: Context, collection: Uri, path: String, name: String, fallbackMime: String, dir: String): Uri? {
        val file = File(path)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return insertFileWithTime(context, path, System.currentTimeMillis(), 0L)
        }
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(path, fallbackMime))
            put(MediaStore.MediaColumns.RELATIVE_PATH, dir)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = resolver.insert(collection, values) ?: return null
        resolver.openOutputStream(uri)?.use { out ->
            FileInputStream(file).use { it.copyTo(out) }
        }
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return uri
    }
}
