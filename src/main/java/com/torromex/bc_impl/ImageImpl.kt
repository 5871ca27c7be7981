package com.torromex.bc_impl

import android.app.Application
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 阿里百川图片加载: the image loader AlibcManager registers with AlibcImageCenter, so the Baichuan
 * pages load their pictures through the app's Glide, bound to the application context.
 */
class ImageImpl(private val app: Application) {

    fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(app).load(url).into(imageView)
    }
}
