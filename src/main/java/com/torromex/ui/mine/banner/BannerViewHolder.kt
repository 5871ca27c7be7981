/*
 * Shows each banner Bitmap through MZViewHolder and, after layout, may give the image 16dp side
 * margins based on the pager's shape. createView must run first, since it keeps the ImageView that
 * onBind fills and resizes.
 */
package com.torromex.ui.mine.banner

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.dpToPx
import com.zhouwei.mzbanner.holder.MZViewHolder

open class BannerViewHolder(val mPager: ViewPager) : MZViewHolder<Bitmap> {

    /**
     * Null until createView runs; before that, onBind does nothing.
     */
    private var imageView: ImageView? = null

    override fun onBind(context: Context?, position: Int, data: Bitmap) {
        imageView?.setImageBitmap(data)

        // The nested posts run the margin check on later UI-thread turns, after both views are set
        // up.
        imageView?.post {
            mPager.post {
                val params = imageView!!.layoutParams as ViewGroup.MarginLayoutParams
                val params1 = mPager.layoutParams as ViewGroup.MarginLayoutParams
                // Give the image 16dp side margins unless a 750:1334 image already leaves at least that much room
                if (params1.width / params1.height <= 0) {
                    params.leftMargin = SharkApp.appContext().dpToPx(16f).toInt()
                    params.rightMargin = SharkApp.appContext().dpToPx(16f).toInt()
                    imageView!!.layoutParams = params
                } else {
                    // E.g. for 1920x1080: (1920 - 607) / 2 = 656px, which is over 16dp, so the
                    // margins are left unchanged.
                    if ((params1.width - params1.height * 750 / 1334) / 2 < SharkApp.appContext().dpToPx(16f)) {
                        params.leftMargin = SharkApp.appContext().dpToPx(16f).toInt()
                        params.rightMargin = SharkApp.appContext().dpToPx(16f).toInt()
                        imageView!!.layoutParams = params
                    }
                }
            }
        }
    }

    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
        imageView = view.findViewById(R.id.banner_image)
        return view
    }
}
