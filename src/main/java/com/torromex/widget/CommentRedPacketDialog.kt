/*
 * Shows a reward dialog whose texts and confirm action depend on TipType, with money shown as the
 * amount. onCreate wires the confirm and close buttons. show() fills the title area, using the
 * two-line helpType block for HELP and packetTitle for the other types. Confirm requires a login
 * token for every type except TLJ_SHOW_ONCE, which handles the logged-out case itself. Three
 * branches throttle their starts through lastClickTime, which is declared outside this class, so
 * the 800 ms window is not per dialog.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torromex.R
import com.torromex.activity.HelpTaskActivity
import com.torromex.activity.LoginActivity2
import com.torromex.activity.OrderRecordActivity
import com.torromex.activity.ShopRebateFlowActivity
import com.torromex.activity.TljSaleActivity
import com.torromex.app.SharkApp
import com.torromex.ext.applyGradientText
import com.torromex.ext.lastClickTime
import com.torromex.manager.AppPrefs
import com.torromex.utils.DialogHelper

/**
 * tipType, money and orderId are public vars, read on each confirm tap and on each show().
 */
class CommentRedPacketDialog(context: Activity, var tipType: TipType, var money: String, var orderId: Long = 0) :
    Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    var activity: Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment_red_packge)
        window?.setWindowAnimations(R.style.dialogZoom)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            // For a non-TLJ type with no token, the login prompt appears and the early return
            // skips the dismiss below, so this dialog stays open.
            if (tipType != TipType.TLJ_SHOW_ONCE && AppPrefs.instance.loginToken.isEmpty()) {
                DialogHelper.instance.showNoLoginDialog(activity)
                return@setOnClickListener
            }
            when (tipType) {
                TipType.HELP -> {
                    // With orderId left at its default 0, nothing starts and the dialog only
                    // closes.
                    orderId.let {
                        if (it != 0L) {
                            HelpTaskActivity.start(activity, it)
                        }
                    }
                }
                TipType.FANS_JY_ENTER, TipType.FANS_ZJ_ENTER -> {
                    val bundle = Bundle().apply {
                        putInt("KEY_ORSER_TYPE", 1)
                        putInt("KEY_ORDER_ENTER_TYPE", 1)
                    }
                    // If SharkApp.instance is not an Activity, the check below adds NEW_TASK,
                    // which Android needs to start an activity from a non-activity context.
                    val context: Context = SharkApp.instance
                    // Ignore repeated starts within 800 ms
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, OrderRecordActivity::class.java)
                        intent.putExtras(bundle)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        // The timestamp moves only when a start happens. For example, taps at 0 ms
                        // and 500 ms start once, and a tap at 900 ms starts again.
                        lastClickTime = System.currentTimeMillis()
                    }
                }
                TipType.ADD_HELPER_ENTER, TipType.MONTH_STATEMENT_ENTER -> {
                    // activity is typed Activity, so the NEW_TASK branch here never runs.
                    activity?.let { context ->
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(context, ShopRebateFlowActivity::class.java)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                }
                TipType.TLJ_SHOW_ONCE -> {
                    // Without a token, the user goes to LoginActivity2 with DIRECT_INTO naming
                    // TljSaleActivity. Otherwise TljSaleActivity opens directly.
                    if (AppPrefs.instance.loginToken.isNullOrEmpty()) {
                        var params = Bundle().apply {
                            putString("DIRECT_INTO", TljSaleActivity::class.java.simpleName)
                        }
                        activity?.let { context ->
                            if (System.currentTimeMillis() - lastClickTime >= 800) {
                                val intent = Intent(context, LoginActivity2::class.java)
                                intent.putExtras(params)
                                if (context !is Activity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                context.startActivity(intent)
                                lastClickTime = System.currentTimeMillis()
                            }
                        }
                    } else {
                        TljSaleActivity.start(activity)
                    }
                }
            }

            // Reached for every type once the login gate passes, even when a throttled start was
            // skipped.
            dismiss()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { this.dismiss() }
        findViewById<TextView>(R.id.moneyFlag).text = "".applyGradientText(Color.parseColor("#FFEABD"), Color.parseColor("#FFCB7D"))

    }

    /**
     * Texts are set after super.show(), so onCreate has already set the content view.
     */
    override fun show() {
        super.show()
        val title: String
        val btnTitle: String
        // Each non-HELP type hides helpType and shows packetTitle, and HELP does the reverse.
        if (tipType != TipType.HELP) {
            findViewById<LinearLayout>(R.id.helpType).visibility = View.GONE
            findViewById<TextView>(R.id.packetTitle).visibility = View.VISIBLE
            when (tipType) {
                TipType.FANS_ZJ_ENTER -> title = ""
                TipType.FANS_JY_ENTER -> title = ""
                TipType.ADD_HELPER_ENTER -> title = "省钱助手奖励入账"
                TipType.MONTH_STATEMENT_ENTER -> title = ""
                TipType.TLJ_SHOW_ONCE -> title = "专享红包已到账"
                else -> title = ""
            }
            btnTitle=when(tipType){
                TipType.TLJ_SHOW_ONCE->""
                else ->""
            }

            findViewById<TextView>(R.id.confirmBtn).text = btnTitle
            findViewById<TextView>(R.id.packetTitle).text = title.applyGradientText(Color.parseColor("#FFEABD"), Color.parseColor("#FFCB7D"))
        } else {
            findViewById<TextView>(R.id.packetTitle).visibility = View.GONE
            findViewById<LinearLayout>(R.id.helpType).visibility = View.VISIBLE
            findViewById<TextView>(R.id.helpType_title1).text = "好友助力成功".applyGradientText(Color.parseColor("#FFEABD"), Color.parseColor("#FFCB7D"))
            findViewById<TextView>(R.id.helpType_title2).text = "".applyGradientText(Color.parseColor("#FFEABD"), Color.parseColor("#FFCB7D"))

        }
        // money is shown unchanged, with the same gradient as the titles, for every type.
        findViewById<TextView>(R.id.tvRewardNum).text = money.applyGradientText(Color.parseColor("#FFEABD"), Color.parseColor("#FFCB7D"))

    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        /**
         * 取消按钮点击
         */
        fun onCancelBtnClick(dialog: Dialog)

        /**
         * 确定按钮点击
         */
        fun onConfirmBtnClick(dialog: Dialog)
    }

    /**
     * Selects both the confirm action in onCreate and the title layout in show().
     */
    enum class TipType {
        HELP,
        FANS_ZJ_ENTER,
        FANS_JY_ENTER,
        ADD_HELPER_ENTER,//省钱助手奖励
        MONTH_STATEMENT_ENTER,//返利明细
        TLJ_SHOW_ONCE,//专享红包,立即购买
    }
}
