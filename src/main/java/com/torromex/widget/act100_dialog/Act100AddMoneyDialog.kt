/*
 * Shows a reward dialog whose share button checks for WeChat, asks Act100Manager for a short URL
 * and opens a copy-code dialog on the activity, closing itself right after the tap without waiting
 * for the result. setAddMoney fills in the amount text and runs a staged animation on the
 * "+amount" label. Each animator is kept in a field so that dismiss can cancel it. The setters
 * look views up in the layout set in onCreate, which runs on the first show(), so callers show the
 * dialog before setting text.
 */
package com.torromex.widget.act100_dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.litesuits.common.utils.HandlerUtil
import com.noober.background.view.BLLinearLayout
import com.torromex.R
import com.torromex.ext.animateTranslationY
import com.torromex.ext.dpToPx
import com.torromex.ext.fadeAlpha
import com.torromex.ext.fromHtmlCompat
import com.torromex.ext.showToast
import com.torromex.manager.Act100Manager
import com.torromex.manager.UmengManager

/**
 * act is kept so that the share callbacks, which can arrive after this dialog is dismissed, still
 * show toasts and dialogs through the activity.
 */
class Act100AddMoneyDialog(var act: Activity) : BaseHeartAnimDialog(act) {
    /**
     * Each animator handle is set when its stage starts and stays null until then.
     */
    private var anim1: ObjectAnimator? = null
    var anim2: ObjectAnimator? = null
    var anim3: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_add_money)
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        findViewById<BLLinearLayout>(R.id.btnShare).setOnClickListener() {
            // The label the user tapped is read here so that updateGA receives the current button
            // text.
            val desc = findViewById<TextView>(R.id.btnDesc).text
            updateGA(desc.toString())
            // Without WeChat no short URL is requested and only a toast is shown.
            if (UmengManager.isWeChatInstalled(act)) {
                Act100Manager.createShortUrl(object : Act100Manager.CreateShortUrlCBK {
                    override fun createSuc(url: String) {
                        Act100Manager.showCopyShareCodeDialog(act, url)
                        act.showToast("快去微信粘贴口令吧")
                    }

                    override fun createFaild(msg: String) {
                        act.showToast("口令分享失败，稍后再试")
                    }

                })
            } else {
                act.showToast("未安装微信")
            }
            // The dialog dismisses at once, so both short-URL callbacks use act rather than this
            // dialog.
            dismiss()
        }
        findViewById<ImageView>(R.id.dialogClose).setOnClickListener() {
            dismiss()
        }
    }

    /**
     * The share button is handed to BaseHeartAnimDialog as its animated view.
     */
    override fun getHeartView(): View? {
        return findViewById<BLLinearLayout>(R.id.btnShare)
    }

    fun show(showGroupTip: Boolean = false) {
        // show() comes first so that onCreate has set the layout before shareGroupText is looked
        // up.
        show()
        if (showGroupTip) {
            findViewById<TextView>(R.id.shareGroupText).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.shareGroupText).visibility = View.GONE

        }
    }

    fun setBtnText(str: String) {
        findViewById<TextView>(R.id.btnDesc).text = str
    }

    fun setAddMoney(addMoney: String) {
        // For addMoney "5" this puts "5元" in red inside the message, and flyText becomes "+5元".
        val desc = "恭喜获得<font color='#E32B17'>" + addMoney + "元</font>现金"
        findViewById<TextView>(R.id.addMoneyDesc).text = desc.fromHtmlCompat()
        findViewById<TextView>(R.id.flyText).text = "+" + addMoney + "元"
        // Fade the amount in while it rises, then move it further up after a pause
        Handler().postDelayed({
            with(findViewById<TextView>(R.id.flyText)) {
                anim1 = this.animateTranslationY(-act.dpToPx(80).toFloat(),
                    300,
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            HandlerUtil.HANDLER.postDelayed({
                                // The dialog is named explicitly because inside the listener
                                // object this refers to the listener.
                                anim3 = (this@Act100AddMoneyDialog.findViewById<TextView>(R.id.flyText)).animateTranslationY(-act.dpToPx(180).toFloat(),
                                    300
                                )
                            }
                                , 1000L
                            )
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }

                    }
                )
                anim2 = (this@Act100AddMoneyDialog.findViewById<TextView>(R.id.flyText)).fadeAlpha(0f, 1f, 200)
            }
        }, 300)
    }

    fun setCurMoney(money: String) {
        findViewById<TextView>(R.id.curMoney).text = money

    }

    override fun dismiss() {
        // The null-safe cancels skip any stage that has not started yet.
        super.dismiss()
        anim1?.cancel()
        anim2?.cancel()
        anim3?.cancel()
    }
}
