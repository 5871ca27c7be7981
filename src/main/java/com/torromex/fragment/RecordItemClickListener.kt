/*
 * Opens the product page for a tapped rebate record, choosing the destination by the record's
 * source platform. Taobao and Tmall records open the detail page by item id, and PDD records open
 * it in PDD mode. JD records are first searched by pid and item link, and the first result is
 * opened. Ele.me records open a landing page. Hidden orders and any other source do nothing.
 */
package com.torromex.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.activity.ElemeLandActivity
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity

class RecordItemClickListener(val fragment: TabRebateFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Returns without action when the adapter or its data list is null.
        var orderRecord = fragment.mRebateRecordAdapter?.data?.get(position) ?: return
        if (orderRecord.isHideOrder)
            return
        if (orderRecord!!.source == Platform.PLATFORM_TB.cName || orderRecord!!.source == Platform.PLATFORM_TM.cName) {
            GoodsDetailActivity.launchDetailById(fragment.context, orderRecord!!.itemTag, source = orderRecord!!.source, productType = orderRecord!!.productType, pid = orderRecord!!.pid)
        } else if (orderRecord!!.source == Platform.PLATFORM_JD.cName) {
            // The JD search is asynchronous and its callback runs later, so the fragment's context
            // is checked again at that point; an empty result opens nothing.
            SearchGoodsResultPresenter().getSearchList(orderRecord.pid, 0, false, Platform.PLATFORM_JD, 1, 1, orderRecord.itemLink, "") { list ->
                list.firstOrNull()?.let { tbkForward ->
                    fragment.context?.let { context->
                        GoodsDetailActivity.launchDetail(context, tbkForward)
                    }
                }
            }
        } else if (orderRecord.source == Platform.PLATFORM_PDD.cName) {
            // A null pid is passed as an empty string here.
            GoodsDetailActivity.launchDetailById(fragment.context, orderRecord!!.itemTag, DetailPageShowType.PDD, source = orderRecord!!.source, productType = orderRecord!!.productType, pid = orderRecord!!.pid?:"")
        } else if (orderRecord.source == Platform.PLATFORM_ELE.cName){
            ElemeLandActivity.launch(fragment.context, pid = orderRecord.pid)
        }

    }
}
