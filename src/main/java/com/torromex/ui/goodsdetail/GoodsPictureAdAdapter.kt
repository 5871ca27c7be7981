/*
 * Binds a list of picture URLs to ImageViews through BaseQuickAdapter, loading each one with Glide
 * as a bitmap and reporting taps to an optional HolderClick. Each item is stored as a tag on its
 * view, so a load that finishes after the view was rebound to another item is discarded. On
 * recycle, clearPicture cancels the view's Glide request before the base recycling runs.
 */
package com.torromex.ui.goodsdetail

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.logging.logVerbose
import com.torromex.R
import com.torromex.ext.toHttpUrl

/**
 * 商品图片列表适配器
 * */
class GoodsPictureAdAdapter(layoutResId: Int,
                            data: List<Any>?) :
        BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    interface HolderClick {
        fun onPictureClick(picture: String)
    }

    /**
     * Null until setHolderClick is called. It is read at tap time, so a listener set after binding
     * still receives taps.
     */
    private var clickListener: HolderClick? = null

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Items must be non-null Strings; any other value makes the cast throw.
        bindPicture(helper, item as String)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        clearPicture(holder)
    }

    protected fun bindPicture(helper: BaseViewHolder, item: String) {
        val pictureView = helper.getView<ImageView>(R.id.picture)
        // The tag keyed by the view id holds the item this view currently shows, and
        // onResourceReady checks it again.
        pictureView.setTag(R.id.picture, item)
        val defaultIco: Int = R.drawable.bg_shop_goods_default_big
        pictureView.setImageDrawable(ActivityCompat.getDrawable(mContext, defaultIco))
        val options = RequestOptions()
        options.placeholder(defaultIco).error(defaultIco)
        try {
            Glide.with(mContext).asBitmap().load(item.toHttpUrl()).apply(options).into(object : BitmapImageViewTarget(pictureView) {
                // Does not call super, so the error drawable is not applied here and the failure
                // is only logged.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    logVerbose(this, "GoodsPictureAdAdapter", "errorDrawable")
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Drops the bitmap when the view has since been bound to a different item, for
                    // example after scrolling recycled it.
                    if (pictureView.getTag(R.id.picture) as String == item) {
                        pictureView.setImageBitmap(resource)
                    }
                }
            })
        } catch (e: Exception) {
            // If starting the load throws, the view falls back to the default drawable.
            pictureView.setImageDrawable(ActivityCompat.getDrawable(mContext, defaultIco))
        }

        // 设置点击事件
        pictureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (clickListener != null) {
                    // Passes the raw item, not the toHttpUrl form used for loading. Without a
                    // listener the tap is ignored.
                    clickListener!!.onPictureClick(item)
                }
            }
        })
    }

    fun setHolderClick(click: HolderClick) {
        clickListener = click
    }

    /**
     * Both the Glide clear and super.onViewRecycled run here, so onViewRecycled delegates to this
     * method instead of calling super itself.
     */
    fun clearPicture(holder: BaseViewHolder) {
        val pictureView = holder.getView<ImageView>(R.id.picture)
        if (pictureView != null) {
            Glide.with(pictureView.context).clear(pictureView)
        }
        super.onViewRecycled(holder)
    }
}
