/*
 * Shows a tip dialog with three layouts chosen by SpeedUpType. show(type, tipMoney) shows the
 * dialog, records the type, and swaps in the matching layout, button text and images. For
 * WITHDRAW, the button builds a short URL and opens the copy-share-code dialog. For any other type
 * it opens WxQrcodeActivity with wxtype 1, and repeat clicks within 800 ms are dropped. The dialog
 * cannot be cancelled, so only the close icon or the WITHDRAW button dismiss it, and the close
 * icon calls ClickCbk only for CHECK and CHECK_FAIL.
 */
package com.torromex.widget.act100_dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.noober.background.view.BLLinearLayout
import com.torromex.R
import com.torromex.activity.WxQrcodeActivity
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.Act100Manager
import com.torromex.manager.UmengManager

class Act100SpeedUpTipDialog(var act:Activity, var cbk : ClickCbk) : BaseHeartAnimDialog(act) {


    /**
     * Set by show(type, tipMoney); while it is null, a button click falls into the else branch and
     * still opens the QR page.
     */
    private var showType : SpeedUpType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_withdraw_tip)
        // Neither back nor an outside touch closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<BLLinearLayout>(R.id.btnShare).setOnClickListener {
            updateGA(findViewById<TextView>(R.id.btnDesc).text.toString())
            when (showType) {
                SpeedUpType.WITHDRAW -> {
                    if (UmengManager.isWeChatInstalled(act)) {
                        Act100Manager.createShortUrl(object : Act100Manager.CreateShortUrlCBK {
                            override fun createSuc(url: String) {
                                Act100Manager.showCopyShareCodeDialog(act, url)
                                act.showToastWithLayout("快去微信粘贴口令吧")
                            }

                            override fun createFaild(msg: String) {
                                act.showToastWithLayout("口令生成失败，稍后再试")
                            }
                        })
                    } else {
                        act.showToastWithLayout("未安装微信")
                    }
                    // Only the WITHDRAW branch dismisses; the QR branch leaves the dialog open
                    // behind the new activity.
                    this.dismiss()
                }
                else -> {
                    // Open the WeChat QR code page, ignoring rapid repeated clicks
                    val bundle = Bundle()
                    bundle.putInt("wxtype", 1)
                    val context: Context = act
                    // lastClickTime comes from the ext package. If the last recorded click was at
                    // 500 ms, a click at 1000 ms is dropped because 500 is less than 800.
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, WxQrcodeActivity::class.java)
                        intent.putExtras(bundle)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        // The timestamp is updated only when a launch actually happens.
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
            // A null type skips the callback but still dismisses.
            showType?.let {
                when (it) {
                    SpeedUpType.CHECK -> {
                        cbk.colseBtnClick()
                    }
                    // WITHDRAW closes without notifying cbk.
                    SpeedUpType.WITHDRAW -> {
                    }
                    SpeedUpType.CHECK_FAIL -> {
                        cbk.colseBtnClick()
                    }
                }
            }
            this.dismiss()
        }
    }

    fun show(type : Act100SpeedUpTipDialog.SpeedUpType, tipMoney : String = "") {
        // show() runs first so the layout exists before views are looked up.
        this.show()
        showType = type
        when (type) {
            SpeedUpType.CHECK -> {
                showTypeLayout(findViewById<LinearLayout>(R.id.speedUpCheckLayout))
                findViewById<ImageView>(R.id.imgWx).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnDesc).text = "立即添加微信客服"
                findViewById<ImageView>(R.id.goldFrame).visibility = View.VISIBLE
            }
            SpeedUpType.WITHDRAW -> {
                showTypeLayout(findViewById<LinearLayout>(R.id.speedUpWithdrawLayout))
                // tipMoney is used only by the WITHDRAW type.
                setTipMoney(tipMoney)
                findViewById<ImageView>(R.id.imgWx).visibility = View.GONE
                findViewById<TextView>(R.id.btnDesc).text = "立即邀请"
                findViewById<ImageView>(R.id.goldFrame).visibility = View.VISIBLE
            }
            SpeedUpType.CHECK_FAIL -> {
                // Each branch sets goldFrame explicitly, because a dialog reused with a different
                // type would otherwise keep its last visibility.
                findViewById<ImageView>(R.id.goldFrame).visibility = View.GONE
                showTypeLayout(findViewById<LinearLayout>(R.id.notPassCheckLayout))
                findViewById<ImageView>(R.id.imgWx).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnDesc).text = "立即添加微信客服"
            }
        }
    }

    private fun setTipMoney(money: String) {
        // For example, money "12.5" puts 12.5 into the sentence as is, with no formatting.
        findViewById<TextView>(R.id.descText).text = "仅差${money}元即可提现100元现金了"
    }


    override fun getHeartView(): View? {
        return findViewById<BLLinearLayout>(R.id.btnShare)
    }

    /**
     * Hides all three type layouts and then shows the given one. The view passed in should be one
     * of them, or the dialog would show no type layout.
     */
    private fun showTypeLayout(view : View) {
        findViewById<LinearLayout>(R.id.notPassCheckLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.speedUpCheckLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.speedUpWithdrawLayout).visibility = View.GONE

        view.visibility = View.VISIBLE
    }

    enum class SpeedUpType {
        CHECK, WITHDRAW, CHECK_FAIL
    }

    interface ClickCbk {
        fun colseBtnClick()
    }
}
