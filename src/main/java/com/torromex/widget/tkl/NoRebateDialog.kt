/*
 * Fills a full-width dialog with the goods view built from the coupon code and hands the user's
 * choice back through SearchClick. Searching passes basePlatform with the dialog; buying passes
 * only the dialog; closing just dismisses.
 */
package com.torromex.widget.tkl

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.data.enums.Platform
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.ui.tbk.share.bean.TbkGoodsItemsInfoBean

/**
 * Shown when a parsed coupon code's goods pay no rebate. The user can search the same goods on
 * other platforms or buy anyway.
 */
class NoRebateDialog(
    context: Context,
    var bean: TbkGoodsItemsInfoBean,
    var tkl: ItemCouponBean,
    var listener: SearchClick
) : ITklDialog(context) {

    /**
     * Both callbacks get the dialog because searching and buying do not dismiss it; the listener
     * decides whether to close it.
     */
    interface SearchClick {
        fun onSearchClick(dialog: AppCompatDialog, platform: Platform)
        fun onBuyClick(dialog: AppCompatDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tkl_parse_norebate)
        // The window spans the screen width, and its height follows the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // If the container or the goods view is missing, nothing is added, and the dialog still
        // shows.
        findViewById<FrameLayout>(R.id.goodsInfo)?.let { goodsInfo -> getGoodsInfoView(tkl)?.let { goodsInfo.addView(it) } }
        findViewById<BLTextView>(R.id.toSearch)?.setOnClickListener {
            listener.onSearchClick(this, basePlatform)
        }
        findViewById<BLTextView>(R.id.toBuy)?.setOnClickListener {
            listener.onBuyClick(this)
        }
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }
}
