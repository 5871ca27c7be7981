/*
 * Click listener for a hot-selling item on the home page: it opens GoodsDetailActivity for the
 * given TbkForward and reports two Umeng events, the second tagged with the item's shortTitle.
 */
package com.torromex.widget.browser

import android.app.Activity
import android.view.View
import com.torromex.data.TbkForward
import com.torromex.manager.UmengManager
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity

internal class HotSellClickListener constructor(private val tbk: TbkForward, private val page: HomeRebateFirstPage) : View.OnClickListener {
    override fun onClick(v: View?) {
        GoodsDetailActivity.launchDetail(this.page.context as Activity, tbk)
        UmengManager.reportEvent("SellWell")
        UmengManager.reportEvent("Home_detail", tbk.shortTitle)

    }
}
