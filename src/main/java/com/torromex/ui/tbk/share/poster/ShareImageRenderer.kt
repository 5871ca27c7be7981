/*
 * Renders a product share poster into a Bitmap without showing it, from either a TbkForward or a
 * RebateCircle. Both public entry points inflate the same share_tbk_commodity layout and pick a
 * main image URL. They then pass the fields to bindShareViews, which fills the title with its
 * platform icon, the prices, the coupon block, the product picture and the QR code. Only when
 * binding succeeds does captureViewBitmap measure, lay out and draw the unattached view at a fixed
 * 960x1666 size. Binding blocks on a Glide image load, and any load failure yields null instead of
 * a partial poster.
 */
package com.torromex.ui.tbk.share.poster

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.RebateCircleBean
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.toHttpUrl
import com.torromex.widget.stringspan.VerticalImageSpan
import net.wtking.zxing.encoding.EncodingHandler

/**
 * 商品分享海报图片渲染
 */
object ShareImageRenderer {

    /**
     * 生成淘客分享图片 Bitmap
     * 必须在子线程调用
     */
    fun createTbkShareBitmap(context: Context, tbkShareBean: TbkForward, shareUrl: String): Bitmap? {
        // Inflated with no parent, so the view is never attached to a window and must be measured
        // and laid out by hand in captureViewBitmap.
        val view = LayoutInflater.from(context).inflate(R.layout.share_tbk_commodity, null, false)
            ?: return null

        // 白底图为空时使用第一张商品图
        val imageUrl = if (tbkShareBean.whiteImage.isNullOrEmpty()) {
            // Falls back to the first product image, or to an empty string when imageInfo is null
            // or empty; that empty URL is still passed on to bindShareViews.
            if (tbkShareBean.imageInfo != null && tbkShareBean.imageInfo!!.isNotEmpty()) {
                tbkShareBean.imageInfo!![0]
            } else {
                ""
            }
        } else {
            tbkShareBean.whiteImage
        }
        if (!bindShareViews(
                view,
                source = tbkShareBean.source,
                shortTitle = tbkShareBean.shortTitle,
                payPrice = tbkShareBean.payPrice,
                zkFinalPrice = tbkShareBean.zkFinalPrice,
                couponAmount = tbkShareBean.couponAmount,
                imageUrl = imageUrl,
                shareUrl = shareUrl
            )
        ) {
            // No poster is produced when the main image could not be loaded.
            return null
        }
        return captureViewBitmap(view)
    }

    /**
     * 生成返利价格圈分享图片 Bitmap
     * 必须在子线程调用
     */
    fun createRebateShareBitmap(
        context: Context,
        circle: RebateCircleBean.RebateCircle?,
        shareUrl: String?
    ): Bitmap? {
        // A missing circle or share URL returns null before any inflation.
        if (circle == null || shareUrl == null) return null

        val view = LayoutInflater.from(context).inflate(R.layout.share_tbk_commodity, null, false)
            ?: return null

        // Same binding as the Tbk path, except the image is simply the first entry of imgs, or
        // empty when imgs is null or empty.
        if (
            !bindShareViews(
                view,
                source = circle.source,
                shortTitle = circle.title,
                payPrice = circle.payPrice,
                zkFinalPrice = circle.zkFinalPrice,
                couponAmount = circle.couponInfo,
                imageUrl = circle.imgs?.firstOrNull() ?: "",
                shareUrl = shareUrl
            )
        ) {
            return null
        }
        return captureViewBitmap(view)
    }

    /**
     * EXACTLY specs force the layout to 960 by 1666 whatever its own dimensions; layout must
     * follow measure before draw, or the children have no bounds to draw into.
     */
    private fun captureViewBitmap(view: View): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1666, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // RGB_565 has no alpha channel and uses two bytes per pixel, so the poster takes
        // 960*1666*2 bytes, about 3.2 MB. The white fill gives see-through areas of the layout a
        // white background.
        val bitmap = Bitmap.createBitmap(960, 1666, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /**
     * @param imageUrl 商品主图
     * @param shareUrl 分享链接（二维码内容）
     * @return 生成失败（主图加载异常）返回 false
     */
    @SuppressLint("SetTextI18n")
    private fun bindShareViews(
        view: View,
        source: String?,
        shortTitle: String?,
        payPrice: String,
        zkFinalPrice: String?,
        couponAmount: String?,
        imageUrl: String,
        shareUrl: String
    ): Boolean {
        // Taobao icon and name are the defaults, so a null or unmatched source renders as Taobao.
        var drawableId = R.drawable.icon_taobao_small
        var tempYj = Platform.PLATFORM_TB.pName
        when (source.orEmpty()) {
            Platform.PLATFORM_TB.cName -> {
                drawableId = R.drawable.icon_taobao_small
                tempYj = Platform.PLATFORM_TB.pName
            }

            Platform.PLATFORM_TM.cName -> {
                drawableId = R.drawable.icon_tmall_small
                tempYj = Platform.PLATFORM_TM.pName
            }

            Platform.PLATFORM_JD.cName -> {
                drawableId = R.drawable.icon_jd_small
                tempYj = Platform.PLATFORM_JD.pName
            }

            Platform.PLATFORM_PDD.cName -> {
                drawableId = R.drawable.icon_pdd_small
                tempYj = Platform.PLATFORM_PDD.pName
            }
        }

        // The first of the two leading spaces (range 0..1) is replaced by the platform icon span;
        // the second separates the icon from the title.
        val title = SpannableString("  $shortTitle")
        title.setSpan(
            VerticalImageSpan(SharkApp.getInstance(), drawableId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_original_price).text = zkFinalPrice
        view.findViewById<TextView>(R.id.tempYJ).text = "${tempYj}价  ¥"
        // Strike-through is applied to the list price whether or not it ends up visible.
        view.findViewById<TextView>(R.id.tv_original_price).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        view.findViewById<TextView>(R.id.tv_discounts_price).text = "¥${trimTrailingZeros(payPrice)}"

        // The coupon block shows only when couponAmount is non-empty and not exactly "0".
        // Otherwise the list price and its label become INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        if (!couponAmount.isNullOrEmpty() && "0" != couponAmount) {
            view.findViewById<LinearLayout>(R.id.couponBox).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.denomination).text = trimTrailingZeros(couponAmount)
            view.findViewById<TextView>(R.id.tempYJ).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tempQH).text = "券后"
        } else {
            view.findViewById<LinearLayout>(R.id.couponBox).visibility = View.GONE
            view.findViewById<TextView>(R.id.tempYJ).visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.tv_original_price).visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.tempQH).text = "抢购"
        }

        val imgView = view.findViewById<ImageView>(R.id.iv_goods_img)
        val drawable: Drawable?
        try {
            val imgUrl = imageUrl.toHttpUrl()
            // Blocks the calling thread until Glide delivers the image at 720x720. Any exception,
            // including one from the URL conversion, aborts binding with false.
            drawable = Glide.with(view.context).load(imgUrl).submit(720, 720).get() as? Drawable
        } catch (e: Exception) {
            return false
        }
        if (drawable == null) return false
        imgView.setImageDrawable(drawable)
        // Reached only after the image loaded, so a failed poster never encodes a QR code.
        view.findViewById<ImageView>(R.id.iv_share_code)
            .setImageBitmap(EncodingHandler.createQRCode(shareUrl, 150))

        return true
    }

    /**
     * Strips trailing zeros, then a trailing dot, only when a dot appears after the first
     * character. For example, "12.50" becomes "12.5" and "12.00" becomes "12." then "12", while
     * "100" has no dot and stays unchanged.
     */
    private fun trimTrailingZeros(s: String): String {
        return if (s.indexOf(".") > 0) {
            s.replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
        } else {
            s
        }
    }
}
