// Stand-in for Banner 1.x (com.youth.banner.loader.ImageLoader): makes a page's ImageView and loads a page's image into it.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    open fun createImageView(context: Context?): ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView?)
}
