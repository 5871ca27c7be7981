/*
 * Routes a tap on an order row to a page chosen by the record's source and by the list's current
 * filter. For PLATFORM_TB/TM, PLATFORM_JD and PLATFORM_PDD records, an unshared record shown while
 * fragment.currentOrderType is 0 opens that platform's order page by order number. Any other
 * record opens a goods detail page instead. The fragment's activity, filter and search presenter
 * are read at tap time, so the result follows the filter last set through cutSouce or
 * setDefaultOrderType. Any exception is caught and printed, leaving the tap with no effect.
 */
package com.torromex.fragment

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.activity.ElemeLandActivity
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.db.bean.OrderRecord
import com.torromex.manager.AlibcManager
import com.torromex.manager.JdJumpManager
import com.torromex.manager.PddManager
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity

class OrderItemClickListener(private val fragment: TabOrderFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, _view: View, position: Int) {
        try {
            // A detached fragment returns here, so the requireActivity and requireContext calls in
            // the branches below have a host.
            val activity = fragment.activity ?: return
            // The cast assumes every adapter item is an OrderRecord; a wrong type or out-of-range
            // position ends in the catch below.
            val item = adapter.data[position] as OrderRecord
            val source = item.source
            when {
                // Sources are matched against each Platform's cName; a source matching none falls
                // to the empty else, so the tap does nothing.
                source == Platform.PLATFORM_TB.cName || source == Platform.PLATFORM_TM.cName -> {
                    if (fragment.currentOrderType == 0 && !item.shareOrder) {
                        //系统订单，或者用户未领用订单
                        AlibcManager.openOrderDetail(fragment.requireActivity(), item.orderNo, item.pid)
                    } else {
                        // Detail is opened by the record's itemTag rather than its order number,
                        // with canShowBcDetail off.
                        GoodsDetailActivity.launchDetailById(fragment.context, item.itemTag, source = item.source, canShowBcDetail = false, productType = item.productType, pid = item.pid)
                    }
                }
                source == Platform.PLATFORM_JD.cName -> {
                    if (fragment.currentOrderType == 0 && !item.shareOrder) {
                        //系统订单，或者用户未领用订单
                        JdJumpManager.openOrderDetail((fragment.requireContext() as Activity), item.orderNo)
                    } else {
                        // Detail for these records needs a search first; with no presenter yet, or
                        // an empty result list, nothing opens, and context is checked again
                        // because the fragment may detach before the callback runs.
                        fragment.mSearchGoodsResultPresenter?.let {
                            it.getSearchList(item.pid, 0, false, Platform.PLATFORM_JD, 1, 1, item.itemLink, "") { tbkGoodsInfo ->
                                tbkGoodsInfo.firstOrNull()?.let {t ->
                                    fragment.context?.let { GoodsDetailActivity.launchDetail(it, t, canShowBcDetail = false) }

                                }
                            }
                        }
                    }
                }
                source == Platform.PLATFORM_PDD.cName -> {
                    if (fragment.currentOrderType == 0 && !item.shareOrder) {
                        //系统订单，或者用户未领用订单
                        PddManager.openOrderPage(fragment.requireContext(), item.orderNo)
                    } else {
                        GoodsDetailActivity.launchDetailById(fragment.context, item.itemTag, DetailPageShowType.PDD, source = item.source, canShowBcDetail = false, productType = item.productType, pid = item.pid?:"")
                    }
                }
                source == Platform.PLATFORM_ELE.cName -> {
                    // This branch ignores currentOrderType and shareOrder, so every record from
                    // this source opens the same landing activity with its pid.
                    ElemeLandActivity.launch(fragment.context, pid = item.pid)
                }
                else -> {}
            }
            item.itemTag
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
