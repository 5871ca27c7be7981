/*
 * Binds rebate earnings records into a list with two layouts. convert passes each
 * RebateSettledMultiBean to bindSettledItem, which switches on itemType. Type 1 fills a settled
 * record row from settledBean: a platform icon, validity styling, a time line, a free-buy flag and
 * a corner badge. Type 2 fills a month header from monthBean, and any other type binds nothing.
 */
package com.torromex.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.R
import com.torromex.data.RebateSettledMultiBean
import com.torromex.data.enums.Platform
import com.torromex.ext.fromHtmlCompat
import com.torromex.widget.stringspan.VerticalImageSpan

/**收益记录  -- 已结算
 */

class RebateRecordAdapter(data: MutableList<RebateSettledMultiBean>) : BaseMultiItemQuickAdapter<RebateSettledMultiBean, BaseViewHolder>(data) {

    // item type 1: settled record row, item type 2: month header
    init {
        // bindSettledItem's when checks these same numbers, so each itemType gets the layout whose
        // view ids it binds.
        addItemType(1, R.layout.item_rebate_record_layout)
        addItemType(2, R.layout.item_rebate_month_layout)
    }

    override fun convert(holder: BaseViewHolder, item: RebateSettledMultiBean) {
        bindSettledItem(holder, item)
    }

    protected fun bindSettledItem(helper: BaseViewHolder, multiBean: RebateSettledMultiBean) {
        when (multiBean.itemType) {
            1 -> {
                val item = multiBean.settledBean
                val type = item.source

                // source is compared with each platform's cName, and any other value, including
                // null, falls back to the Taobao small icon.
                val imgType = when {
                    type == Platform.PLATFORM_TB.cName -> R.drawable.icon_taobao_small
                    type == Platform.PLATFORM_TM.cName -> R.drawable.icon_tmall_small
                    type == Platform.PLATFORM_JD.cName ->  R.drawable.icon_jd_small
                    type == Platform.PLATFORM_ELE.cName -> R.drawable.icon_eleme_small
                    type == Platform.PLATFORM_PDD.cName -> R.drawable.icon_pdd_small
                    else -> R.drawable.icon_taobao_small
                }
                // The two leading spaces give the image span a character to replace. The span
                // covers index 0 only, so index 1 stays as a gap before incomeType: a JD source
                // shows as the JD icon, a space, then incomeType.
                val str = SpannableString("  " + item.incomeType)
                val padding = VerticalImageSpan(mContext, imgType)
                str.setSpan(padding, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val tv = helper.getView<TextView>(R.id.title)
                // A null or empty source shows plain incomeType with no icon.
                if (type.isNullOrEmpty()) {
                    tv.text = item.incomeType
                } else {
                    tv.text = str
                }

                // Invalid records show grey text and the fixed label in place of the amount. Valid
                // records show "+", commissionFee and "元" in red, so commissionFee 1.5 gives
                // +1.5元. Both branches set every color, so a reused row does not keep the other
                // state's colors.
                if (!item.isValid())//失效
                {
                    helper.getView<TextView>(R.id.title).setTextColor(Color.parseColor("#999999"))
                    helper.setText(R.id.money, "已失效")
                    helper.getView<TextView>(R.id.money).setTextColor(Color.parseColor("#999999"))
                } else {
                    helper.getView<TextView>(R.id.title).setTextColor(Color.parseColor("#333333"))
                    helper.setText(R.id.money, "+" + item.commissionFee + "元")
                    helper.getView<TextView>(R.id.money).setTextColor(Color.parseColor("#ff3a3a"))

                }


                // A non-empty statementTime wins; otherwise arriveTitle is rendered from HTML.
                helper.setText(R.id.time, if (item.statementTime.isNullOrEmpty()) item.arriveTitle.fromHtmlCompat() else item.statementTime)
                // Comparing to true treats a null freeBuy as false, so the icon is hidden.
                helper.getView<ImageView>(R.id.freebuy).visibility = if (multiBean.settledBean.freeBuy == true) View.VISIBLE else View.GONE

                val fansAward = helper.getView<TextView>(R.id.fansAward)
                // A rewardType of 1 selects the red badge background, and every other value
                // selects the yellow one, as does the elvis fallback.
                fansAward.setBackgroundResource(multiBean.settledBean?.let {
                    when(it.rewardType) {
                        1 -> R.drawable.bg_comment_flag_corner_2_red
                        else -> R.drawable.bg_comment_flag_corner_2_yellow
                    }
                }  ?:R.drawable.bg_comment_flag_corner_2_yellow)
                fansAward?.text = multiBean.settledBean.corner
                // The badge is hidden when corner is null or empty, so its background only shows
                // alongside text.
                fansAward?.visibility = if (multiBean.settledBean.corner.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            2 -> {
                val item = multiBean.monthBean
                // Concatenating with an empty string turns month into text, so a null month
                // displays as "null".
                helper.setText(R.id.tv_month, "" + item.month)
                // A null totalMoney writes an empty string, so a reused row does not keep an old
                // total.
                helper.setText(R.id.tv_month_income, item.totalMoney ?: "")
            }
            else -> {

            }
        }

    }


}
