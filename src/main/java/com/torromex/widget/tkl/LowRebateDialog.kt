/*
 * Dialog shown for an item with a low rebate. It embeds the base goods card, shows the commission
 * in a highlighted message, and passes search and buy taps to a SearchClick listener; another
 * tapped text opens a rules page in H5Activity. The close icon dismisses the dialog directly.
 */
package com.torromex.widget.tkl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.noober.background.view.BLTextView
import com.torromex.logging.setUnderline
import com.torromex.R
import com.torromex.activity.H5Activity
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform
import com.torromex.ext.findActivity
import com.torromex.ext.fromHtmlCompat
import com.torromex.ext.isEmptyOrZero
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.ui.tbk.share.bean.TbkGoodsItemsInfoBean

class LowRebateDialog(
    context: Context,
    var bean: TbkGoodsItemsInfoBean,
    var tkl: ItemCouponBean,
    var listener: SearchClick
) : ITklDialog(context) {

    var productSource= R.drawable.icon_taobao_small
    var platform : Platform= Platform.PLATFORM_TB
    /**
     * Both callbacks receive the dialog itself, so the listener decides whether to dismiss it.
     */
    interface SearchClick {
        fun onSearchClick(dialog: AppCompatDialog, platform: Platform)
        fun onBuyClick(dialog: AppCompatDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tkl_parse_lowrebate)
        window?.let { it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) }
        // Building the card here also sets basePlatform, which the search callback reads later.
        findViewById<FrameLayout>(R.id.goodsInfo)?.let { goodsInfo -> getGoodsInfoView(tkl)?.let { goodsInfo.addView(it) } }
        findViewById<TextView>(R.id.tipClickText)?.setUnderline()

        // The message defaults to 0.01 and is rewritten with the actual commission when
        // isEmptyOrZero says there is one.
        findViewById<TextView>(R.id.tipText)?.text = "此商品返利为<font color='#F23B36'>0.01</font>元".fromHtmlCompat()
        if (!tkl.userCommission.isEmptyOrZero()) {
            findViewById<TextView>(R.id.tipText)?.text = "此商品返利为<font color='#F23B36'>${tkl.userCommission}</font>元".fromHtmlCompat()
        }


        findViewById<BLTextView>(R.id.toSearch)?.apply {
            setOnClickListener {
                listener?.onSearchClick(this@LowRebateDialog, basePlatform)
            }
        }

        findViewById<BLTextView>(R.id.toBuy)?.apply {
            setOnClickListener {
                listener?.onBuyClick(this@LowRebateDialog)
            }
        }

        findViewById<TextView>(R.id.tipClickText)?.apply {
            setOnClickListener {
                Intent(this@LowRebateDialog.context, H5Activity::class.java).apply {
                    putExtra("url", "http://h5.rules-page.example/tbk/newRules.html")
                    putExtra("from", H5Type.OTHER)
                }.run {
                    // The rules page opens only if findActivity finds an Activity behind this
                    // context; otherwise the tap does nothing.
                    this@LowRebateDialog.context.findActivity()?.startActivity(this)
                }
            }
        }

        findViewById<ImageView>(R.id.ivClose)?.apply {
            setOnClickListener {
                // Because the base class turns off cancelling, this icon and the listener
                // callbacks are the only ways this dialog closes.
                dismiss()
            }
        }


    }


}
