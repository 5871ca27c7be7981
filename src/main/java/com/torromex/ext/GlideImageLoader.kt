/*
 * Adapts the banner library's image loader to loadImageWithOptions, passing the banner placeholder
 * drawable and the optional listener. A null view is skipped, and a failed cast or load call
 * reports onLoadFailed.
 */
package com.torromex.ext

import android.content.Context
import android.widget.ImageView

import com.youth.banner.loader.ImageLoader
import com.torromex.R

/**
 * Glide图片加载类
 */
class GlideImageLoader(val listener: LoadImage? = null) :
    ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (imageView == null){
            return
        }
        try {
            imageView.loadImageWithOptions(path as String,true,R.drawable.icon_banner_nor,image = listener)

        }catch (e:Exception){
            listener?.onLoadFailed()
            e.printStackTrace()
        }



    }

}
