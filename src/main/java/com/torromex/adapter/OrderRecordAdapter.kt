/*
 * Binds order records into list rows: a title with a platform icon, price, rebate, status colours,
 * corner labels and a help section. When a record allows help, the help section shows rebate text
 * and starts a HelpCountDownTimer running to the help end time. Each row's holder keeps its
 * current timer, so that a rebind can cancel it before starting another. The adapter also lists
 * every timer it starts, so that cancelTimers can stop them all. Clicks leave the adapter through
 * the HelpClick callback, through a comparison dialog on the current activity, or by copying the
 * order number to the clipboard.
 */
package com.torromex.adapter

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.enums.Platform
import com.torromex.db.bean.OrderRecord
import com.torromex.ext.dpToPx
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.ClipboardHelper
import com.torromex.widget.BiJiaTipDialog
import com.torromex.widget.stringspan.VerticalImageSpan
import com.calsavik.base.util.TimeManager

class OrderRecordAdapter(layoutResId: Int, data: List<OrderRecord>?) : BaseQuickAdapter<OrderRecord, OrderRecordAdapter.CountDownHolder>(layoutResId, data) {
    /**
     * Each bind that starts a countdown adds its timer here. An entry is removed when its holder
     * is bound to a help row again.
     */
    private val timers: MutableList<CountDownTimer> = mutableListOf()

    /**
     * BaseQuickAdapter calls this for each row it binds, including recycled rows, so every view
     * state must be set again here.
     */
    override fun convert(helper: OrderRecordAdapter.CountDownHolder, item: OrderRecord?) {
        bindOrderRecord(helper, item)
    }

    /**
     * Stays null until setCallback is called; until then, taps on toGain do nothing.
     */
    private var helpClick: HelpClick? = null

    fun setCallback(cbk: HelpClick) {
        helpClick = cbk
    }

    protected fun bindOrderRecord(helper: OrderRecordAdapter.CountDownHolder, record: OrderRecord?) {
        val goodsTitle = helper.getView<TextView>(R.id.goodsTitle)
        val orderStatus = helper.getView<TextView>(R.id.orderStatus)
        val goodsPrice = helper.getView<TextView>(R.id.goodsPrice)
        val yuguLayout = helper.getView<RelativeLayout>(R.id.yuguLayout)
        val tvRebateValue = helper.getView<TextView>(R.id.tvRebateValue)
        val orderKind = helper.getView<TextView>(R.id.orderKind)
        val firstOrderFlag = helper.getView<TextView>(R.id.firstOrderFlag)
        val dataLayout = helper.getView<LinearLayout>(R.id.dataLayout)
        val biJiaLayout = helper.getView<LinearLayout>(R.id.biJiaLayout)

        // Falls back to "0.00" when the record or its commission is null, and is shared by the
        // help text and tvRebateValue.
        val rebate = record?.userCommission ?: "0.00"

        // Only a non-null value changes this label, so a null scorner keeps whatever visibility
        // the recycled row last had.
        val orderkindstring = record?.scorner
        if (orderkindstring != null) {
            if (orderkindstring.isNotEmpty()) {
                orderKind.visibility = View.VISIBLE
                orderKind.text = orderkindstring
            } else {
                orderKind.visibility = View.GONE
            }
        }

        // The comparison layout shows only for orderGenre 1, and a null genre leaves its previous
        // visibility in place.
        record?.orderGenre?.let {
            biJiaLayout.visibility = if (it == 1) View.VISIBLE else View.GONE
        }

        val firstOrderFlagString = record?.bubbleCorner
        if (firstOrderFlagString != null) {
            if (firstOrderFlagString.isNotEmpty()) {
                firstOrderFlag.visibility = View.VISIBLE
                firstOrderFlag.text = firstOrderFlagString
            } else {
                firstOrderFlag.visibility = View.GONE
            }
        }

        if (record?.isHideOrder == true) {
            dataLayout.visibility = View.GONE
        } else {
            dataLayout.visibility = View.VISIBLE
        }

        if (record?.isHelpAble != null && record.isHelpAble == true) {
            val helpLayout = helper.getView<LinearLayout>(R.id.helpLayout)
            helpLayout.visibility = View.VISIBLE
            val notHelpLayout = helper.getView<RelativeLayout>(R.id.notHelpLayout)
            notHelpLayout.visibility = View.GONE

            val minRebate: String = "此单已返现" + "<font color='#ff4848'>" + rebate + "</font>" + "元"
            val minRebateWidget = helper.getView<TextView>(R.id.minRebate)
            minRebateWidget.text = Html.fromHtml(minRebate)

            // When isEmptyOrZero holds for leftHelpFee, a fixed prompt replaces the amount.
            val maxRebate: String = if (record.leftHelpFee.isEmptyOrZero()) {
                "做任务可获更多返利"
            } else {
                "参与助力，可再多返" + "<font color='#ff4848'>" + record.leftHelpFee + "</font>" + "元"
            }
            val maxRebateWidget = helper.getView<TextView>(R.id.maxRebate)
            maxRebateWidget.text = Html.fromHtml(maxRebate)

            val endTime = record.helpEndTime
            // Stops and unlists the holder's previous timer first, so a recycled row never has two
            // timers writing into the same countdown text.
            helper.timer?.cancel()
            helper.timer?.let { timers.remove(it) }
            if (endTime != null && endTime != 0L) {
                // For example, an endTime of 10,000,000 with a current time of 9,990,000 gives
                // 10,000 ms, which is a ten-second countdown ticking once a second. If the result
                // is zero or less, no timer starts and the countdown text keeps its old value.
                val cdMillis = endTime - TimeManager.getInstance().currentTime()
                if (cdMillis > 0) {
                    helper.timer?.cancel()
                    helper.timer = HelpCountDownTimer(helper, cdMillis, 1000)
                    helper.timer?.start()
                    // Listing the timer lets cancelTimers stop it even after its holder has been
                    // rebound.
                    timers.add(helper.timer!!)
                }
            }
            // The listener is replaced on every bind, so a tap sends the id of the record
            // currently shown.
            helper.getView<TextView>(R.id.toGain).setOnClickListener {
                helpClick?.onHelpClick(record.id)
            }
        } else {
            val helpLayout = helper.getView<LinearLayout>(R.id.helpLayout)
            helpLayout.visibility = View.GONE
            val notHelpLayout = helper.getView<RelativeLayout>(R.id.notHelpLayout)
            notHelpLayout.visibility = View.VISIBLE
            // The cancelled timer stays in helper.timer and in timers until this holder is next
            // bound to a help row.
            helper.timer?.cancel()
        }

        helper.getView<TextView>(R.id.orderTime).text = "下单时间：" + record?.payTime
        helper.getView<TextView>(R.id.orderNo).text = "订单编号：" + record?.orderNo

        // Matches source against each platform's cName in turn; a null or unmatched source falls
        // back to the Taobao icon.
        val code = record?.source
        val resId =
                if (code == Platform.PLATFORM_TB.cName) {
                    R.drawable.icon_taobao_small
                } else if (code == Platform.PLATFORM_TM.cName) {
                    R.drawable.icon_tmall_small
                } else if (code == Platform.PLATFORM_JD.cName) {
                    R.drawable.icon_jd_small
                } else if (code == Platform.PLATFORM_ELE.cName) {
                    R.drawable.icon_eleme_small
                } else if (code == Platform.PLATFORM_PDD.cName) {
                    R.drawable.icon_pdd_small
                } else {
                    R.drawable.icon_taobao_small
                }

        // The image span covers only the first of the two leading spaces, and the second space
        // stays as a gap before the title.
        val itemTitle = "  " + record?.itemTitle
        val itemTitleSpan = SpannableString(itemTitle)
        itemTitleSpan.setSpan(VerticalImageSpan(mContext, resId), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        goodsTitle?.text = itemTitleSpan
        goodsPrice.text = "价格¥" + record?.alipayTotalPrice
        tvRebateValue.text = rebate

        orderStatus.text = record?.desc

        val status = record?.orderStatus

        // Only statuses "12" and "3" show the estimate layout and dark title and price text; every
        // other status, including null, greys them.
        if ("12" == status || "3" == status) {
            yuguLayout.visibility = View.VISIBLE
            orderStatus.setTextColor(Color.parseColor("#999999"))
            goodsTitle.setTextColor(Color.parseColor("#333333"))
            goodsPrice.setTextColor(Color.parseColor("#333333"))
        } else {
            orderStatus.setTextColor(Color.parseColor("#999999"))
            goodsTitle.setTextColor(Color.parseColor("#999999"))
            goodsPrice.setTextColor(Color.parseColor("#999999"))
            yuguLayout.visibility = View.GONE
        }

        helper.getView<TextView>(R.id.orderTitle).text = record?.corner ?: "购物返利"

        val goodsImg = helper.getView<ImageView>(R.id.goodsImg)
        val itemImg = record?.itemImg.toHttpUrl()
        goodsImg.loadImageWithPlaceholder(itemImg, R.color.bg_product, false, mContext.dpToPx(100), mContext.dpToPx(100), false)

        // A new listener on each bind captures this bind's record, so the dialog matches the row
        // as shown.
        biJiaLayout.setOnClickListener(BiJiaClickListener(record))
        helper.getView<BLTextView>(R.id.copyNum)?.setOnClickListener {
            val orderNo = record?.orderNo
            // Nothing is copied and no toast appears when the order number is null or empty.
            if (orderNo != null && orderNo.isNotEmpty()) {
                ClipboardHelper.copyText(orderNo, "orderNo", false)
                mContext?.showToastWithLayout("订单号已复制")
            }
        }
    }

    /**
     * Cancels every listed timer without clearing the list.
     */
    fun cancelTimers() {
        if (timers.isNotEmpty()) {
            for (timer in timers) {
                timer.cancel()
            }
        }
    }

    interface HelpClick {
        fun onHelpClick(orderId: String)
    }

    /**
     * Picks the first Platform whose cName equals the record's source, or PDD if none does. The
     * dialog shows only when SharkApp has a current activity.
     */
    private class BiJiaClickListener(val record: OrderRecord?) : View.OnClickListener {
        override fun onClick(v: View) {
            var platform: Platform? = null
            for (item in Platform.values()) {
                if (item.cName == (record?.source)) {
                    platform = item
                    break
                }
            }

            platform = platform ?: Platform.PLATFORM_PDD
            //弹出比价弹窗
            SharkApp.currentActivity?.let { BiJiaTipDialog(it).show(platform!!) }
        }
    }

    /**
     * Holds at most one timer per row, so a rebind can find and cancel the timer from the row's
     * previous record.
     */
    class CountDownHolder(view: View?) : BaseViewHolder(view) {
        var timer: CountDownTimer? = null
    }

}
