/*
 * Shows a share-success dialog with the current money amount and, depending on ShowType, an
 * animated progress bar and a description line. show(money, type) is the entry point: it shows the
 * dialog, stores curType and sets which views are visible. The share button later reads curType to
 * pick a path. For NOR it may first open an Act100SpeedUpTipDialog when
 * Act100Manager.hasSpeedWithdrawFirst() is true. Otherwise it goes through show2WxDialog, which
 * asks Act100Manager for a short URL and opens the copy-share-code dialog when that succeeds.
 */
package com.torromex.widget.act100_dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.noober.background.view.BLLinearLayout
import com.torromex.R
import com.torromex.ext.animateTranslationX
import com.torromex.ext.dpToPx
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.Act100Manager
import com.torromex.manager.UmengManager

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class Act100ShareSucNotFlipperDialog(var act: Activity) : BaseHeartAnimDialog(act) {

    /**
     * Stays null until show(money, type) runs; a share click before that only records the click
     * and dismisses, because dealShareClick skips a null type.
     */
    private var curType : ShowType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_share_suc_not_flipper)
        setCancelable(true)
        // The back button can dismiss the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false)

        findViewById<BLLinearLayout>(R.id.btnShare).setOnClickListener {
            // The button text is read at click time, so text set through setBtnText is what gets
            // reported.
            updateGA(findViewById<TextView>(R.id.btnDesc).text.toString())
            if (UmengManager.isWeChatInstalled(act)) {
                dealShareClick(curType)
            } else {
                act.showToastWithLayout("未安装微信")
            }
            // The dialog is dismissed whatever the WeChat check returns; the short-URL callbacks
            // only touch act, not this dialog's views.
            this.dismiss()
        }

        findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
            this.dismiss()
        }
    }

    private fun dealShareClick(curType: ShowType?) {
        curType?.let {
            when (it) {
                ShowType.NOR -> {
                    // Only the NOR type checks this flag; the flag is marked right after the tip
                    // dialog is shown.
                    if (Act100Manager.hasSpeedWithdrawFirst()) {
                        // The close callback is left empty; the tip dialog's own close handler
                        // makes no callback for WITHDRAW anyway.
                        val act100SpeedUpTipDialog = Act100SpeedUpTipDialog(act, object : Act100SpeedUpTipDialog.ClickCbk {
                            override fun colseBtnClick() {
                            }
                        })
                        act100SpeedUpTipDialog.show(Act100SpeedUpTipDialog.SpeedUpType.WITHDRAW, Act100Manager.getFormattedAward())
                        Act100Manager.markSpeedWithdrawFirst()
                    } else {
                        show2WxDialog()
                    }
                }
                ShowType.HAS_PROGRESS, ShowType.HAS_DESC -> {
                    show2WxDialog()
                }
            }
        }
    }

    private fun show2WxDialog() {
        Act100Manager.createShortUrl(object : Act100Manager.CreateShortUrlCBK {
            override fun createSuc(url: String) {
                Act100Manager.showCopyShareCodeDialog(act, url)
                act.showToastWithLayout("快去微信粘贴口令吧")
            }

            override fun createFaild(msg: String) {
                act.showToastWithLayout("分享链接生成失败")
            }
        })
    }

    fun show(money: String, type: ShowType = ShowType.NOR) {
        // show() must come before the findViewById calls so onCreate has already set the content
        // view.
        this.show()
        curType = type
        findViewById<TextView>(R.id.curMoney).text = money
        when (type) {
            ShowType.NOR -> {
                findViewById<LinearLayout>(R.id.proLayout).visibility = View.GONE
                findViewById<TextView>(R.id.dialogDesc).visibility = View.GONE
            }
            ShowType.HAS_PROGRESS -> {
                findViewById<LinearLayout>(R.id.proLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dialogDesc).visibility = View.GONE
                setProAnim(money)
            }
            ShowType.HAS_DESC -> {
                findViewById<LinearLayout>(R.id.proLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dialogDesc).visibility = View.VISIBLE
                setProAnim(money)
            }
        }
    }

    private fun setProAnim(money: String) {
        // Progress is the integer part of the money value
        val progress = if (money.contains(".")) money.split(".")[0].toInt() else money.toInt()
        val valueAnim = ValueAnimator.ofInt(0, progress)
        valueAnim.duration = 500
        valueAnim.interpolator = DecelerateInterpolator()
        valueAnim.addUpdateListener { animation ->
            findViewById<ZzHorizontalProgressBar>(R.id.withDrawProbar).progress = animation.animatedValue as Int }

        // Handler() binds to the calling thread's looper. The 500 ms delay also lets the tip be
        // laid out, so its width is known when it is read.
        Handler().postDelayed({
            // The progress is treated as a percentage of a 250dp span that starts 26dp in. For
            // example, progress 50 gives endX = 26dp + 0.5 × 250dp = 151dp.
            val endX = act.dpToPx(26) + (progress / 100f * act.dpToPx(250))
            // Subtracting the tip's width and adding 13dp lines up the tip's right side 13dp past
            // endX.
            val transX = endX - findViewById<TextView>(R.id.withDrawTip).width + act.dpToPx(13)
            findViewById<TextView>(R.id.withDrawTip)
                    .animateTranslationX(transX, 500)
                    .setInterpolator(DecelerateInterpolator())

            // The bar animation starts together with the tip slide, and both last 500 ms.
            valueAnim.start()
        }, 500)
    }

    override fun getHeartView(): View? {
        // Gives the share button to the base class as its heart view.
        return findViewById<BLLinearLayout>(R.id.btnShare)
    }

    fun setBtnText(text: String) {
        findViewById<TextView>(R.id.btnDesc).text = text
    }
}
