/*
 * Loads images into Android views through Glide or Fresco, converts bitmaps (scaling, Base64,
 * rounded corners, view capture) and keeps a two-level cache of downloaded images. The cache is a
 * process-wide map from URL to a soft-referenced bitmap, plus PNG files under cachePath whose
 * names are the URL host with dots replaced by "dotx", followed by the text after the last slash.
 * loadImageCached and loadImageWithFallback look in memory first, then on disk, then on the
 * network, and fill both levels after a download. The Glide helpers build a RequestOptions from
 * defaulted arguments, where -1 width or height and 0 radius or placeholder mean "not set".
 */
package com.torromex.ext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.litesuits.common.utils.HandlerUtil
import com.torromex.logging.log
import com.torromex.app.SharkApp
import com.torromex.manager.AppPrefs
import com.torromex.widget.GlideRoundTransform
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Soft references let the collector free bitmaps under memory pressure, so a present key can still
 * give null from get(), and callers treat that as a miss. Entries are only ever added or replaced.
 */
val memoryCache: HashMap<String, SoftReference<Bitmap>>? = HashMap()
/**
 * Null when getExternalFilesDir returns null; the background download in loadImageCached then
 * stops before writing any file.
 */
var cachePath: String? = SharkApp.getContext().getExternalFilesDir(null)?.parentFile?.absolutePath

/**
 * Each option is applied only when its argument differs from the default, so a call with just a
 * url uses Glide's defaults. Both listener callbacks return false, so Glide still sets the
 * drawable or error placeholder on the view itself. Any exception thrown while starting the
 * request is swallowed and the view is left unchanged.
 */
@SuppressLint("CheckResult")
fun ImageView.loadImageWithOptions(url: String, isSkipCache: Boolean = false, placeHolder: Int = 0, bitmapRadius: Int = 0, image: LoadImage? = null, width: Int = -1, height: Int = -1) {
    val requestOptions = RequestOptions()
    if (bitmapRadius != 0) {
        requestOptions.transform(GlideRoundTransform(context, bitmapRadius))
    }
    if (placeHolder != 0) {
        requestOptions.placeholder(placeHolder).error(placeHolder)
    }
    // Both sizes must be given; setting only one leaves Glide's default sizing.
    if (width != -1 && height != -1) {
        requestOptions.override(width, height)
    }
    // NONE together with skipMemoryCache makes every call fetch the url again.
    if (isSkipCache) {
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        requestOptions.skipMemoryCache(true)
    }
    if (context == null) {
        return
    }
    try {
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                image?.onLoadFailed()
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                image?.onLoadComplete()
                return false
            }
        }).apply(requestOptions).into(this)
    } catch (e: Exception) {
    }
}

@SuppressLint("CheckResult")
fun SimpleDraweeView.loadFrescoImage(url: String, retryImage: String, isAutoPlay: Boolean = true, placeHolder: Int = 0, bitmapRadius: Float = 0.0f, image: LoadImage? = null, width: Int = -1, height: Int = -1) {
    // -1 selects a circular mask; any other value, including the default 0, is a corner radius in
    // pixels, and 0 gives square corners.
    if (bitmapRadius == -1.0f) {
        hierarchy.roundingParams = RoundingParams.asCircle()
    } else {
        hierarchy.roundingParams = RoundingParams.fromCornersRadius(bitmapRadius)
    }
    hierarchy.setPlaceholderImage(placeHolder)
    // Setting a new controller replaces the view's current request, so the latest url wins.
    val controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(isAutoPlay).build()
    this.controller = controller
}

/**
 * In graph-free mode the method returns without touching the view, so it keeps whatever image it
 * had.
 */
fun ImageView.loadImageWithSize(url: String?, width: Int = -1, height: Int = -1, isCenterCrop: Boolean = true) {
    if (AppPrefs.instance.isGraphFreeModeOn) {
        return
    }
    val requestOptions = RequestOptions()
    if (width != -1 && height != -1) {
        requestOptions.override(width, height)
    }
    if (isCenterCrop) {
        // isCenterCrop applies GlideRoundTransform with radius 3.
        requestOptions.transform(GlideRoundTransform(context, 3))
    }
    if (context == null) {
        return
    }
    try {
        Glide.with(context).load(url).apply(requestOptions).into(this)
    } catch (e: Exception) {
    }
}

fun ImageView.loadImageWithPlaceholder(url: String?, placeHolderId: Int, isCenterCrop: Boolean = true, width: Int = -1, height: Int = -1, isSkipCache: Boolean = true) {
    // The placeholder is set right away so the view shows it before the posted request runs.
    setImageDrawable(ActivityCompat.getDrawable(context, placeHolderId))
    val requestOptions = RequestOptions()
    if (width != -1 && height != -1) {
        requestOptions.override(width, height)
    }
    requestOptions.placeholder(placeHolderId).error(placeHolderId)
    // Skipping caches is the default here, unlike loadImageWithOptions.
    if (isSkipCache) {
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        requestOptions.skipMemoryCache(true)
    }
    //是否使用圆角
    if (isCenterCrop) {
        requestOptions.transform(GlideRoundTransform(context, 3))
    }
    if (context == null) {
        return
    }
    try {
        // Glide's into must run on the main thread, so the request is handed to
        // HandlerUtil.runOnUiThread.
        HandlerUtil.runOnUiThread(Runnable {
            Glide.with(context).load(url).apply(requestOptions).into(this)
        })
    } catch (e: Exception) {
        // Shows the placeholder again if scheduling the request throws.
        setImageDrawable(ActivityCompat.getDrawable(context, placeHolderId))
    }
}

/**图片优先级加载方案*/
fun ImageView.loadImageWithPriority(url: String?, placeHolderId: Int, isCenterCrop: Boolean = true, priority: Priority = Priority.NORMAL) {
    // In graph-free mode the placeholder is shown instead of a load, unlike loadImageWithSize,
    // which leaves the view as it was.
    if (AppPrefs.instance.isGraphFreeModeOn) {
        setImageDrawable(ActivityCompat.getDrawable(context, placeHolderId))
        return
    }
    val requestOptions = RequestOptions()
    requestOptions.placeholder(placeHolderId).error(placeHolderId)
    //是否使用圆角
    if (isCenterCrop) {
        requestOptions.transform(GlideRoundTransform(context, 3))
    }
    try {
        if (context != null) {
            // Priority only orders this request against others waiting in Glide's queue.
            requestOptions.priority(priority)
            Glide.with(context).load(url).apply(requestOptions).into(this)
        }
    } catch (e: Exception) {
        setImageDrawable(ActivityCompat.getDrawable(context, placeHolderId))
    }
}


/**
 * 缩放bitmap
 *
 * @param width        宽度缩放比例
 * @param height       高度缩放比例
 */
fun Bitmap.scaleBitmap(width: Float, height: Float): Bitmap {
    // The arguments are scale factors, not pixel sizes: 0.5f, 0.5f on a 200x100 bitmap gives
    // 100x50. Filtering is off, so pixels are sampled without smoothing.
    val matrix = Matrix()
    matrix.postScale(width, height)
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)
}

/**
 * bitmap转base64
 */
fun Bitmap.bitmapToBase64(): String {
    // A 1000x800 bitmap becomes 300x240 before JPEG encoding at quality 40; JPEG drops any alpha
    // channel. Base64.DEFAULT inserts line breaks into the output.
    val sourceBitmap = scaleBitmap(0.3f, 0.3f)
    val baos = ByteArrayOutputStream()
    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos)
    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
}

fun String.base64ToBitmap(): Bitmap {
    // Base64.decode throws IllegalArgumentException on malformed input.
    val bytes = Base64.decode(this, Base64.DEFAULT)!!
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/**
 * 异步加载图片并缓存
 */
@Synchronized
fun ImageView.loadImageCached(url: String, image: LoadImage?, isSaveCached: Boolean = false) {
    // This one fixed URL reports failure at once, with no cache or network lookup.
    if (url == "https://www.sample.example/bookmark/img.ico") {
        image?.onLoadFailed()
        return
    }
    var bitmap: Bitmap?
    if (memoryCache?.containsKey(url)!!) {
        bitmap = memoryCache[url]?.get()
        if (bitmap != null) {
            setImageBitmap(bitmap)
            return
        }
    } else {
        // Same name as buildCachePath: if getUrlHost returns a.b, a url ending in /logo.png maps
        // to adotxblogo.png.
        val picName = getUrlHost(url).replace(".", "dotx") + url.substring(url.lastIndexOf("/") + 1)
        // The directory listing is searched for the exact name; a missing or unreadable directory
        // gives null and skips the disk branch.
        val localFileList = cachePath?.let { File(it).listFiles() }
        if (localFileList != null) {
            if (localFileList.any { it.name == picName }) {
                bitmap = BitmapFactory.decodeFile("$cachePath/$picName")
                if (bitmap != null) {
                    // Promoting the bitmap into memory makes the next call hit the memory branch.
                    memoryCache[url] = SoftReference(bitmap)
                    if (memoryCache.containsKey(url)) {
                        bitmap = memoryCache[url]?.get()
                        if (bitmap != null) setImageBitmap(bitmap)
                    }
                    // With isSaveCached, a disk hit also starts a background re-download that
                    // overwrites the file; the view keeps the bitmap already shown.
                    if (isSaveCached) {
                        if (context.isNetworkAvailable()) downloadAndSaveImage(url)
                    }
                } else image?.onLoadFailed()
                // Returns after any name match, so an undecodable file reports failure without
                // trying the network.
                return
            }
        }
    }
    // With no network and no cached copy, nothing happens and no callback is made.
    if (context.isNetworkAvailable()) {
        Thread {
            // use closes the stream; a failed connection gives a null stream and so a null bitmap.
            val bitmap = url.openUrlStream()?.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                post { image?.onLoadFailed() }
                return@Thread
            }
            // The decode runs on a worker thread, so the cache and the view are updated through
            // post on its UI thread.
            post {
                memoryCache?.put(url, SoftReference(bitmap))
                setImageBitmap(bitmap)
            }
            // The file is written on the worker thread while the posted block updates the view.
            val dirFile = File(cachePath ?: return@Thread)
            if (!dirFile.exists()) {
                //按照指定的路径创建文件夹
                dirFile.mkdirs()
            }
            val filePath = cachePath + "/" + getUrlHost(url).replace(".", "dotx") + url.substring(url.lastIndexOf("/") + 1)
            val file = File(filePath)
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                    post { image?.onLoadFailed() }
                }
            }
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                post { image?.onLoadFailed() }
            } catch (e: Exception) {
                e.printStackTrace()
                post { image?.onLoadFailed() }
            }
        }.start()
    }
}

fun downloadAndSaveImage(url: String) {
    // Fire-and-forget: no callback, and an existing file with the same name is overwritten.
    Thread {
        // 异步下载图片
        val bitmap = BitmapFactory.decodeStream(url.openUrlStream())
        if (bitmap != null) {
            val dirFile = File(cachePath)
            if (!dirFile.exists()) //按照指定的路径创建文件夹
                dirFile.mkdirs()
            val filePath = cachePath + "/" + getUrlHost(url).replace(".", "dotx") + url.substring(url.lastIndexOf("/") + 1)
            val file = File(filePath)
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                val out = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }.start()
}

fun String.openUrlStream(): InputStream? {
    var inputStream: InputStream? = null
    try {
        // Uses default connection settings, with no timeouts set. A failing connection or error
        // response lands in the catch, so the result is null. The caller must close the returned
        // stream.
        val connection = URL(this).openConnection() as HttpURLConnection
        inputStream = connection.inputStream
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return inputStream
}

/**
 * A rounded rectangle is drawn as a mask, then SRC_IN keeps the source pixels only where the mask
 * is opaque, so only its alpha matters, not the red. roundPx is in pixels.
 */
fun Bitmap.toRoundedBitmap(roundPx: Float = 6f): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    val rect = Rect(0, 0, width, height)
    val rectF = RectF(rect)
    paint.isAntiAlias = true
    // Clearing to transparent leaves the corners outside the rounded rectangle transparent in the
    // ARGB_8888 output.
    canvas.drawARGB(0, 0, 0, 0)
    paint.color = Color.RED
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)
    return output
}

fun Bitmap.saveHomeBitmap() {
    // Always writes the same file name, replacing any earlier copy; errors return quietly.
    val realFile = File(cachePath, "homebitmap.png")
    if (realFile.exists()) {
        realFile.delete()
    }
    try {
        realFile.createNewFile()
        val out = FileOutputStream(realFile)
        compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()
    } catch (e: Exception) {
        return
    }
}

/**
 * 依次从内存、磁盘、网络加载图片，失败时回调
 */
@Synchronized
fun ImageView.loadImageWithFallback(url: String, image: LoadImage?) {
    if (url == "https://www.sample.example/bookmark/img.ico") {
        image?.onLoadFailed()
        return
    }
    // Each stage returns true only after it has set the view. Memory and disk misses are silent;
    // only the network stage calls image on failure. A disk hit here is not put into memoryCache,
    // unlike in loadImageCached.
    if (loadFromMemoryCache(this, url)) {
        return
    }
    if (loadFromDiskCache(this, url)) {
        return
    }
    loadFromNetwork(this, url, image)
}

/**
 * Gives the same file name loadImageCached builds, so both functions share cached files.
 */
private fun buildCachePath(url: String): String {
    val path = cachePath
    val host = getUrlHost(url).replace(".", "dotx")
    val filePath = url.substring(url.lastIndexOf("/") + 1)
    return "$path/$host$filePath"
}

private fun isValidImageFile(path: String): Boolean {
    val options = BitmapFactory.Options()
    // Only the header is read; outWidth stays -1 when the file is missing or not a decodable
    // image.
    options.inJustDecodeBounds = true
    try {
        BitmapFactory.decodeFile(path, options)
        return options.outWidth != -1
    } catch (e: Exception) {
        return false
    }
}

private fun loadFromDiskCache(view: ImageView, url: String): Boolean {
    val isValid = isValidImageFile(buildCachePath(url))
    if (isValid) {
        // After the header check passes, the file is decoded a second time, now with pixels.
        val disk = BitmapFactory.decodeFile(buildCachePath(url))
        disk?.let {
            view.setImageBitmap(it)
            return true
        }
    }
    return false
}

private fun loadFromMemoryCache(view: ImageView, url: String): Boolean {
    if (memoryCache?.containsKey(url)!!) {
        val memory = memoryCache[url]?.get()
        memory?.let {
            view.setImageBitmap(it)
            return true
        }
    }
    return false
}

private fun loadFromNetwork(view: ImageView, url: String, image: LoadImage?) {
    log(view, "loadWithNetWork", "url:$url")
    // A SimpleTarget has no view to measure, so the bitmap loads at its original size. Glide
    // delivers these callbacks on the main thread.
    var glid = Glide.with(view.context).asBitmap().load(url)
    glid.into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            view.setImageBitmap(resource)
            memoryCache?.put(url, SoftReference(resource))
            // The file is written synchronously inside the callback, after the memory cache is
            // updated.
            saveToFile(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            log(this, "loadWithNetWork", "onLoadFailed:$errorDrawable")
            image?.onLoadFailed()
        }

        private fun saveToFile(bitmap: Bitmap) {
            try {
                // FileOutputStream creates or truncates the file but not its directory; a missing
                // directory throws FileNotFoundException, an IOException caught below.
                val bos = BufferedOutputStream(FileOutputStream(File(buildCachePath(url))))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                bos.flush()
                bos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    })
}

fun Context.captureView(view: View, width: Int, height: Int): Bitmap? {
    // Measuring and laying out at exact sizes lets this draw views that were never attached; an
    // attached view is resized as well.
    val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    view.measure(widthSpec, heightSpec)
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    // RGB_565 has no alpha, so the white fill becomes the background behind any transparent parts
    // of the view.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    view.draw(canvas)
    return bitmap
}

/**
 * 加载bitmap
 */
fun String.loadBitmapCallback(context: Context, cbk: (Bitmap?) -> Unit) {
    // cbk gets the bitmap on success and null on failure, both on the main thread.
    Glide.with(context).asBitmap().load(this).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            cbk(bitmap)
        }
        override fun onLoadFailed(errorDrawable: Drawable?) {
            cbk(null)
            super.onLoadFailed(errorDrawable)
        }
    })
}
