/*
 * Shows a full-screen, non-cancelable popup that displays a record's commission fee and sends the
 * user to the WeChat QR code screen. setParam copies only commissionFee into content, and show
 * writes it to the text view once onCreate has inflated the layout. Both buttons dismiss, but the
 * add button logs its event only when an activity is found.
 */
package com.torromex.widget.commission_dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.WxQrcodeActivity
import com.torromex.analytics.GaManager
import com.torromex.db.bean.RebateRecord
import com.torromex.ext.findActivity
import com.torromex.ext.lastClickTime
import com.torromex.utils.ShareHelper

/**
 * @Desc 浮层弹框
 */
class RebateCommissionWxDialog constructor(context: Context) : RebateRedEnvelope(context) {
    private var content = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rebate_commission_addwx)
        setCancelable(false)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        findViewById<ImageView?>(R.id.springframe_close)?.setOnClickListener {
            GaManager.sendEvent("购物后添加微信助手弹框", "关闭弹框")
            dismiss()
        }
        findViewById<ImageView>(R.id.toAddWx).setOnClickListener {
            (ShareHelper.findActivity(context))?.apply {
                // 800ms 内的重复点击不再打开页面
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(this, WxQrcodeActivity::class.java)
                    // Kept for a non-Activity result, which would need FLAG_ACTIVITY_NEW_TASK.
                    if (this !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    this.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
                GaManager.sendEvent("购物后添加微信助手弹框", "点击添加微信助手按钮")
            }
            dismiss()
        }
    }


    override fun setParam(record: RebateRecord) {
        content = record.commissionFee
    }

    override fun show() {
        super.show()
        // The view exists only after super.show has run onCreate, so this line must follow it.
        findViewById<TextView>(R.id.rebateCommissionWx).text = content
    }
}
