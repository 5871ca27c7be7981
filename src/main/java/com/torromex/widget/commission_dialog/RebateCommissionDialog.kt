/*
 * Non-cancelable dialog announcing a credited reward. setParam copies fields from a RebateRecord,
 * show displays its commission fee, and the toSee button opens RebateRecordActivity on page 0.
 * onCreate runs during the first show, so the fee text is written after super.show.
 */
package com.torromex.widget.commission_dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.torromex.R
import com.torromex.activity.RebateRecordActivity
import com.torromex.app.SharkApp
import com.torromex.data.enums.Platform
import com.torromex.db.bean.RebateRecord
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import com.torromex.ext.lastClickTime

/**
 * 奖励到账页面
 */
class RebateCommissionDialog(context: Context) : RebateRedEnvelope(context) {
    private var jdGoods:Boolean = false
    private var itemLink:String = ""
    private var content:String = ""
    private var mContext:Context = context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rebate_commission)
        setCancelable(false)
        val window = window
        val lp = window?.attributes
        // The width is the shorter screen edge, e.g. 1080 for a 1080 by 2340 screen, so the dialog
        // fits in either orientation.
        lp?.width = Math.min(context.getScreenWidth(),context.getScreenHeight())
        findViewById<ImageView>(R.id.closeButton121)?.setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.toSee)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("page", 0)
            // The current activity is used when one is known, else the application instance, which
            // then needs FLAG_ACTIVITY_NEW_TASK below.
            val context: Context = SharkApp.getCurrentActivity() ?: SharkApp.instance
            //防止重复点击
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, RebateRecordActivity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
            dismiss()
        }



    }

    override fun setParam(record: RebateRecord) {
        this.content = record.commissionFee
        this.itemLink = record.itemLink
        // jdGoods is true only when the record source equals the cName of PLATFORM_JD.
        this.jdGoods = record.source == Platform.PLATFORM_JD.cName
    }

    override fun show() {
        // Any exception from showing or from setting the text is caught and dropped, so the caller
        // never sees it.
        try {
            super.show()
            findViewById<TextView>(R.id.rebateCommission).setText(content)
        } catch (e: Exception) {

        }
    }



}
