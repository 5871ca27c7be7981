/*
 * Shows a full-screen withdraw-state dialog in one of three modes, each with its own content
 * block, top spacing and icon visibility. The action button pulses through BaseHeartAnimDialog.
 * Callers use show(type), which first shows the dialog so that onCreate builds the views, and then
 * records the mode that both click listeners read later.
 */
package com.torromex.widget.act100_dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.noober.background.view.BLLinearLayout
import com.torromex.R
import com.torromex.ext.dpToPx
import com.torromex.ext.fromHtmlCompat
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.Act100Manager
import com.torromex.manager.UmengManager

class Act100WithdrawStateDialog(
    var act: Activity,
    var cbk: ClickCBK? = null
) :
    BaseHeartAnimDialog(act) {

    /**
     * The owner supplies this hook. The action button invokes it in every mode except SHARE_SUC,
     * and the close icon invokes it only in ENTER_ACOUNT mode.
     */
    interface ClickCBK {
        fun btnClick()
    }

    /**
     * BaseHeartAnimDialog pulses this share button after each show().
     */
    override fun getHeartView(): View? {
        return findViewById<BLLinearLayout>(R.id.btnShare)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_withdraw_state)
        // show(type) replaces this value, because it sets cancelability per mode after the dialog
        // has been created.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.attributes?.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // One button serves every mode: its label, set through setBtnText, picks the analytics
        // event, and type picks the action.
        findViewById<BLLinearLayout>(R.id.btnShare).setOnClickListener {

            val tv = findViewById<TextView>(R.id.btnDesc)
            updateGA(tv.text.toString())

            when (type) {
                ShowType.SHARE_SUC -> {

                    if (UmengManager.isWeChatInstalled(act)) {

                        // Short-URL creation reports back through a callback while this dialog is
                        // dismissed straight away, so the callbacks use only act and none of this
                        // dialog's views.
                        Act100Manager.createShortUrl(object : Act100Manager.CreateShortUrlCBK {
                            override fun createSuc(url: String) {
                                Act100Manager.showCopyShareCodeDialog(
                                    act, url
                                )
                                act.showToastWithLayout("快去微信粘贴口令吧"
                                )
                            }

                            override fun createFaild(msg: String) {
                                act.showToastWithLayout("口令生成失败，稍后再试"
                                )
                            }
                        })
                        dismiss()
                        return@setOnClickListener
                    } else {
                        act.showToastWithLayout("未安装微信")
                        dismiss()
                        return@setOnClickListener
                    }
                }
                else -> {
                }
            }
            // This is reached for SUBMIT_SUC, for ENTER_ACOUNT or for a null type, and cbk runs
            // before dismiss.
            cbk?.btnClick()
            dismiss()
            return@setOnClickListener
        }

        findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
            when (type) {
                ShowType.ENTER_ACOUNT -> {
                    cbk?.btnClick()
                }
                else -> {
                }
            }
            dismiss()
        }
    }

    /**
     * This stays null until show(type) is called, so after a plain show() both buttons fall into
     * their else branches.
     */
    private var type: ShowType? = null

    fun show(type: ShowType) {
        // This call must come first, because Dialog.show() runs onCreate on first display and the
        // findViewById calls below would otherwise find no views.
        show()
        this.type = type
        when (type) {
            ShowType.SUBMIT_SUC -> {
                // SUBMIT_SUC and ENTER_ACOUNT block the back key and hide the close icon, which
                // leaves the action button as the only way out of these modes.
                setCancelable(false)
                showLayout(findViewById<LinearLayout>(R.id.submitSucLayout))
                setTopMargin(16)
                findViewById<ImageView>(R.id.wxIcon).visibility = View.GONE
                findViewById<ImageView>(R.id.titleImg).visibility = View.GONE
                findViewById<ImageView>(R.id.dialogClose).visibility = View.GONE
            }

            ShowType.SHARE_SUC -> {
                setCancelable(true)
                showLayout(findViewById<LinearLayout>(R.id.shareLayout))
                setTopMargin(36)
                findViewById<ImageView>(R.id.wxIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.titleImg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dialogClose).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.titleImg).setImageResource(R.drawable.popup_share_succeed)
                findViewById<TextView>(R.id.tipText).text =
                    "即可<font color='#F70212'>领现金</font>".fromHtmlCompat()
            }

            ShowType.ENTER_ACOUNT -> {
                setCancelable(false)
                showLayout(findViewById<LinearLayout>(R.id.enterAcountLayout))
                setTopMargin(36)
                findViewById<ImageView>(R.id.wxIcon).visibility = View.GONE
                findViewById<ImageView>(R.id.titleImg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dialogClose).visibility = View.GONE
            }
        }
    }

    /**
     * It needs the views to exist, so call it after show(type).
     */
    fun setBtnText(str: String) {
        findViewById<TextView>(R.id.btnDesc).text = str
    }

    /**
     * This nested enum shadows the package-level ShowType inside this class, so every ShowType
     * here refers to these three values.
     */
    enum class ShowType {
        SUBMIT_SUC,
        SHARE_SUC,
        ENTER_ACOUNT
    }

    /**
     * All three blocks are hidden before the given one is shown, so exactly one mode's block is
     * visible.
     */
    private fun showLayout(layout: View) {
        findViewById<LinearLayout>(R.id.submitSucLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.shareLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.enterAcountLayout).visibility = View.GONE
        layout.visibility = View.VISIBLE
    }

    private fun setTopMargin(dp: Int) {
        // The cast requires tempImg's parent to be a LinearLayout. The margin is 16 dp for
        // SUBMIT_SUC and 36 dp for the other modes, converted to pixels by dpToPx.
        val lp = findViewById<ImageView>(R.id.tempImg).layoutParams as LinearLayout.LayoutParams
        lp.topMargin = act.dpToPx(dp)
        findViewById<ImageView>(R.id.tempImg).layoutParams = lp
    }
}
