/*
 * Full-screen, non-cancelable dialog that shows the commission fee from a RebateRecord and offers
 * a close button and an addWx button. setParam must run before show, because show writes the
 * stored fee into the layout that onCreate inflates during the first show. Without setParam the
 * text stays "0".
 */
package com.torromex.widget.commission_dialog

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.torromex.R
import com.torromex.db.bean.RebateRecord
import com.torromex.utils.ShareHelper

class FirstOrderNotWxDialog(context: Context) : RebateRedEnvelope(context) {
    private var userCommision: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        val window = window
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        setContentView(R.layout.dialog_first_order_not_wx)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.addWx).setOnClickListener {
            dismiss()
            // The dialog is dismissed first, and addWx runs only when findActivity resolves an
            // activity from the context; otherwise the tap just closes it.
            ShareHelper.findActivity(context)?.apply {
                ShareHelper.addWx(this)
            }
        }
    }

    override fun setParam(record: RebateRecord) {
        this.userCommision = record.commissionFee
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.userCommison).setText(userCommision)
    }
}
