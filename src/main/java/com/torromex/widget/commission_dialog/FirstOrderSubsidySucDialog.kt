/*
 * Full-screen, non-cancelable dialog reporting a granted order subsidy, with a button that opens
 * OrderRecordActivity. setParam stores the commission fee before show. show runs after onCreate
 * has inflated the layout, writes the fee and, for CommisionType.SQMD, changes the title; when
 * status is not 1, it also hides imga.
 */
package com.torromex.widget.commission_dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.torromex.R
import com.torromex.activity.OrderRecordActivity
import com.torromex.db.bean.RebateRecord
import com.torromex.ext.lastClickTime
import com.torromex.ui.goodsdetail.Platform.CommisionType

/**
 * 订单补贴页面
 */
class FirstOrderSubsidySucDialog(val act: Context, val type: CommisionType = CommisionType.SDBT,val status:Int = 1) : RebateRedEnvelope(act) {
    /**
     * Defaults to "0" until setParam supplies the record's commission fee.
     */
    private var userCommision: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        val window = window
        val lp = window?.attributes
        // Clears the decor view's padding so the layout can reach the window edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        setContentView(R.layout.dialog_first_order_subsidy)
        findViewById<ImageView>(R.id.subsidyClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.toOrder).setOnClickListener {
            // Dismissal happens before the debounce check, so a tap within 800 ms of the last
            // recorded launch closes the dialog without opening the order list.
            dismiss()
            val bundle = Bundle()
            bundle.putInt("KEY_ORDER_ENTER_TYPE", 0)
            bundle.putInt("KEY_ORSER_TYPE", 1)
            //防止重复点击
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(act, OrderRecordActivity::class.java)
                intent.putExtras(bundle)
                // act may be a non-Activity context; such launches need FLAG_ACTIVITY_NEW_TASK.
                if (act !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                act.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun setParam(record: RebateRecord) {
        this.userCommision = record.commissionFee
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.subsidyUserCommison).setText(userCommision)
        if (type == CommisionType.SQMD) {
            if (status == 1) {
                findViewById<TextView>(R.id.titleTexta).setText("")
            } else {
                findViewById<TextView>(R.id.titleTexta).setText("")
                findViewById<ImageView>(R.id.imga).visibility = View.INVISIBLE
            }
        }
    }

}
