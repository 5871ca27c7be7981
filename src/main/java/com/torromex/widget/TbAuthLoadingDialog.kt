/*
 * Shows a loading dialog while authorization or login runs. It switches between a normal layout
 * and a price layout based on the optional TbkForward. Closing it through dismiss() also calls
 * AlibcManager.clearHandler().
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torromex.R
import com.torromex.data.TbkForward
import com.torromex.manager.AlibcManager

/**
 * 淘宝授权或登陆时Loading对话框
 */
class TbAuthLoadingDialog (context: Activity, var tbk: TbkForward? = null) : Dialog(context, R.style.commonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auth_loading)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCanceledOnTouchOutside(false)
        // When tbk is null, neither branch runs, so the layout keeps its default visibility and
        // texts.
        tbk?.run {
            // A null or empty taoGoldPrice picks the normal layout; any other value hides it and
            // writes the price into btMoney.
            if (taoGoldPrice.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.noramlType).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tljType).visibility = View.GONE
                findViewById<TextView>(R.id.tip).text = "购买后，记得回到优惠购app领取佣金哦"
            }else {
                findViewById<LinearLayout>(R.id.noramlType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tljType).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btMoney).text = taoGoldPrice.toString()
                findViewById<TextView>(R.id.tip).text = "提示：付款可直接抵扣"
            }

        }
    }
    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss(), so the handler is cleared only once the window is closing.
        AlibcManager.clearHandler()
    }

}
