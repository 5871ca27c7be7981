/*
 * Glide bitmap transformation that center-crops the source to the requested size, then paints it
 * through a clamped shader into a pooled bitmap as a rounded rectangle, so the area outside each
 * corner curve is left unpainted. The radius is fixed in pixels when the object is made, and
 * equals, hashCode and the disk-cache key are all built from it, so Glide keeps results with
 * different radii apart.
 */
package com.torromex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation: center-crops the picture and rounds its corners by radiusDp.
 */
class GlideRoundTransform(context: Context, radiusDp: Int = 4) : BitmapTransformation() {

    /**
     * Converted from dp to pixels once: radiusDp 4 on a density-3 screen gives 12.
     */
    private val radius = context.resources.displayMetrics.density * radiusDp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // The target bitmap comes from Glide's pool at the cropped size rather than being newly
        // allocated.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The rect covers the whole bitmap, so only the four corners fall outside the drawn shape.
        Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is ID followed by the float radius, for example ID plus "12.0", so a cached
        // result for another radius is not reused.
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    /**
     * Agrees with equals: the same radius gives the same hash, and 12.0 adds 12000 to the ID's
     * hash.
     */
    override fun hashCode(): Int = ID.hashCode() + (radius * 1000).toInt()

    companion object {
        private const val ID = "com.torromex.widget.GlideRoundTransform"
    }
}
