/*
 * Sets up Fresco's image pipeline and gives views a shared way to load images. initialize builds a
 * config with a bitmap memory cache sized from the heap limit and two disk caches, then hands it
 * to Fresco. loadImage chains the helpers per view: configureHierarchy styles the drawee,
 * buildImageRequest sizes the decode to the view, and buildDraweeController wraps the request
 * while reusing the view's old controller. The helpers that call Fresco need initialize to have
 * run first.
 */
package com.torromex.manager

import android.content.Context
import android.net.Uri
import androidx.annotation.Nullable
import androidx.core.content.res.ResourcesCompat
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.internal.Supplier
import com.facebook.common.util.ByteConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ProgressBarDrawable
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.torromex.app.SharkApp

object ImageManager {
    private var pipelineConfig: ImagePipelineConfig? = null
    /**
     * With a 256 MB heap limit this is 268435456, so memoryCacheSize comes to 44739242 bytes,
     * about 42.7 MB.
     */
    private val MAX_MEMORY = (Runtime.getRuntime().maxMemory()).toInt() //字节为单位，转为M需要/1024/1024
    val memoryCacheSize = MAX_MEMORY / 6       //最大内存缓存空间为MAX_MEMORY的1/6----内存缓存大小
    /**
     * Both disk caches use this folder name but under different base folders, so their files stay
     * apart.
     */
    private const val MAIN_CACHE_DIR_NAME = "imagepipeline_cache" //图片缓存目录名字
    private const val SMALL_IMAGE_CACHE_DIR_NAME = "imagepipeline_cache" //小图片缓存目录名字

    const val MAX_DISK_CACHE_SIZE_50MB = 50 * ByteConstants.MB
    const val LOW_DISK_CACHE_SIZE = 100 * ByteConstants.MB
    const val LARGE_DISK_CACHE_SIZE = 200 * ByteConstants.MB
    const val MAIN_DISK_CACHE_SIZE = 150 * ByteConstants.MB
    const val NORMAL_DISK_CACHE_SIZE = 150 * ByteConstants.MB
    const val IMAGE_CACHE_SIZE = 150 * ByteConstants.MB

    /**
     * The config is built once and reused, but Fresco.initialize runs on every call.
     */
    fun initialize(context: Context) {
        if (pipelineConfig == null) {
            pipelineConfig = buildImagePipelineConfig(context)
        }
        Fresco.initialize(context, pipelineConfig)
    }

    private fun buildImagePipelineConfig(context: Context): ImagePipelineConfig {
        //内存配置:用于不同目的的图片内存缓存池
        val bitmapCacheParams = MemoryCacheParams(
            memoryCacheSize, //保存已解码图像的"内存中"缓存使用的最大大小(单位为字节)
            Int.MAX_VALUE,  //"内存中"缓存中已解码图像的最大条目数。
            memoryCacheSize,  //"内存中"缓存为可驱逐条目存储值的最大大小(以字节为单位)
            Int.MAX_VALUE,  //"内存中"缓存中可驱逐条目的最大数目。
            Int.MAX_VALUE //"内存中"的单个条目的大小，超过此大小的条目将丢弃
        )

        //修改内存图片缓存数量，空间策略
        val mSupplierMemoryCacheParams = Supplier<MemoryCacheParams> { bitmapCacheParams }

        // 小图片磁盘配置
        val mainDiskCacheConfig: DiskCacheConfig =
            DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.applicationContext.cacheDir) // 缓存图片基路径
                .setBaseDirectoryName(MAIN_CACHE_DIR_NAME) // 缓存目录名
                .setMaxCacheSize(MAIN_DISK_CACHE_SIZE.toLong()) // 默认缓存的最大大小
                .setMaxCacheSizeOnLowDiskSpace(LOW_DISK_CACHE_SIZE.toLong()) // 缓存的最大大小, 当设备低磁盘空间
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_SIZE_50MB.toLong()) // 缓存的最大大小, 当设备极低磁盘空间
                .build()

        // 主磁盘配置
        val smallDiskCacheConfig: DiskCacheConfig =
            DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath((context.getExternalFilesDir(null) ?: context.filesDir).absoluteFile) // 缓存图片基路径
                .setBaseDirectoryName(SMALL_IMAGE_CACHE_DIR_NAME) // 缓存目录名
                .setMaxCacheSize(IMAGE_CACHE_SIZE.toLong()) // 默认缓存的最大大小
                .setMaxCacheSizeOnLowDiskSpace(IMAGE_CACHE_SIZE.toLong()) // 缓存的最大大小, 当设备低磁盘空间
                .setMaxCacheSizeOnVeryLowDiskSpace(
                    IMAGE_CACHE_SIZE.toLong()
                ) // 缓存的最大大小, 当设备极低磁盘空间
                .build()

        // The config in mainDiskCacheConfig, under the app cache folder with limits stepping from
        // 150 to 100 to 50 MB as free space drops, serves small images; the one in
        // smallDiskCacheConfig, in external files or internal files when external is unavailable,
        // with a flat 150 MB, is the main cache. The supplier always returns the same memory
        // params.
        return ImagePipelineConfig.newBuilder(context)
            .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
            .setMainDiskCacheConfig(smallDiskCacheConfig) // 设置主磁盘配置
            .setSmallImageDiskCacheConfig(mainDiskCacheConfig) // 设置小图磁盘配置
            .build()
    }


    /**
     * The same drawable serves as retry, failure and placeholder image, cropped to fill; an id of
     * 0 sets all three to none. A null hierarchy means nothing is applied.
     */
    fun configureHierarchy(hierarchy: GenericDraweeHierarchy?, retryImageResourceId: Int) {
        SharkApp.instance.resources.let {
            val retryImage = if (retryImageResourceId == 0) null else
                ResourcesCompat.getDrawable(
                    it,
                    retryImageResourceId,
                    null
                )

            val failureImage = if (retryImageResourceId == 0) null else
                ResourcesCompat.getDrawable(
                    it,
                    retryImageResourceId,
                    null
                )

            val placeholderImage = if (retryImageResourceId == 0) null else
                ResourcesCompat.getDrawable(
                    it,
                    retryImageResourceId,
                    null
                )
            if (hierarchy != null) {
                hierarchy.setRetryImage(retryImage)
                hierarchy.setFailureImage(failureImage, ScalingUtils.ScaleType.CENTER_CROP)
                hierarchy.setPlaceholderImage(placeholderImage, ScalingUtils.ScaleType.CENTER_CROP)
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                hierarchy.setProgressBarImage(ProgressBarDrawable())
                hierarchy.roundingParams = RoundingParams.asCircle()
                hierarchy.roundingParams =
                    RoundingParams.fromCornersRadius(android.R.attr.radius.toFloat())
            }
        }

    }

    fun buildImageRequest(uri: Uri?, simpleDraweeView: SimpleDraweeView): ImageRequest? {
        // getMaxWidth and getMaxHeight exist only from API 16, so older devices fall back to the
        // laid-out size.
        val footWidth: Int = if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            simpleDraweeView.width
        } else {
            simpleDraweeView.maxWidth
        }

        val footHeight: Int = if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            simpleDraweeView.height
        } else {
            simpleDraweeView.maxHeight
        }

        if (uri == null) return null
        val builder = ImageRequestBuilder.newBuilderWithSource(uri)
        // Resizing only when both sides are positive: a 200 by 100 limit makes Fresco decode near
        // that size instead of full resolution, while a zero side loads the full image.
        if (footWidth > 0 && footHeight > 0) {
            builder.setResizeOptions(ResizeOptions(footWidth, footHeight))
        }
        // Progressive JPEGs show in rising quality while they download.
        builder.setProgressiveRenderingEnabled(true)
        return builder.build()
    }

    fun buildDraweeController(
        request: ImageRequest,
        @Nullable controller: DraweeController?
    ): DraweeController? {
        val builder = Fresco.newDraweeControllerBuilder()
        builder.setImageRequest(request)
        builder.setTapToRetryEnabled(false)
        builder.setAutoPlayAnimations(true)
        // Passing the view's current controller lets Fresco reuse it instead of building a fresh
        // one; tap-to-retry is off and animated images start by themselves.
        builder.setOldController(controller)
        return builder.build()
    }


    fun loadImage(simpleDraweeView: SimpleDraweeView, uri: Uri?) {
        val hierarchy = simpleDraweeView.hierarchy
        // An id of 0 clears retry, failure and placeholder images left by earlier calls on the
        // same view.
        configureHierarchy(hierarchy, 0)
        val request = buildImageRequest(uri, simpleDraweeView)
        // buildImageRequest returns null only for a null uri, which leaves the placeholder shown.
        if (request == null) {
            simpleDraweeView.setImageURI(uri)
            return
        }
        simpleDraweeView.controller = buildDraweeController(request, simpleDraweeView.controller)
    }

}
