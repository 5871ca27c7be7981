/*
 * Shows a dialog at the bottom of the screen prompting the user to bind a payment account. Its
 * width is the shorter screen side. show(payMent) first displays the dialog and then swaps in the
 * Alipay image and text for ALIPAY; any other value keeps the layout's defaults. The bind button
 * dismisses the dialog and then notifies the callback set through setOnBandClickListener.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import com.torromex.presenter.contract.WithdrawContract

class BandPaymentDialog(private val context: Activity): Dialog(context,R.style.commonDialog) {

    /**
     * Stays null until setOnBandClickListener is called; until then, tapping bind only dismisses.
     */
    private var callback:BandPayWay? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_band_wx_pay)

        window?.attributes?.apply {
            // Takes the smaller screen dimension, so both 1080x2340 and 2340x1080 give a width of
            // 1080.
            width = context.getScreenWidth().coerceAtMost(context.getScreenHeight())
        }.run {
            window?.attributes = this
        }

        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.bandWXpay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                callback?.onBandWXpayClick()
            }
        })
    }

    fun setOnBandClickListener(cbk:BandPayWay){
        this.callback = cbk
    }

    fun show(payMent: WithdrawContract.PayMent) {
       // Called first so that onCreate has set the content view before the views below are looked
       // up.
       show()

        when(payMent){
            WithdrawContract.PayMent.ALIPAY->{
                findViewById<ImageView>(R.id.payImg).setImageResource(R.drawable.revenue_bind_alipay)
                findViewById<TextView>(R.id.payText).text = "支付宝未绑定"
            }
            else ->{

            }
        }
    }

    /**
     * Implemented by the caller to react to the bind tap.
     */
    interface BandPayWay{
        fun onBandWXpayClick()
    }
}
