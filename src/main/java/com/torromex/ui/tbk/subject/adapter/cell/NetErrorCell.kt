/*
 * Shows a network-error row whose retry button hands control back to the operate object through
 * onRetry.
 */
package com.torromex.ui.tbk.subject.adapter.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torromex.R
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.item.SubjectItem

class NetErrorCell(inflater: LayoutInflater, parent: ViewGroup, operate: TbSubjectOperate) : TbSubjectLabelBaseCell(inflater, parent, operate) {

    private lateinit var mRootView: View
    private var retryButton: View? = null

    override fun createView(): View {
        mRootView = mInflater.inflate(R.layout.layout_product_net_erro, mParent, false)
        retryButton = mRootView.findViewById(R.id.btnErrorRetry)
        return mRootView
    }

    override fun bind(bean: SubjectItem, position: Int) {
        // The listener is set again on every bind, and bind ignores both the item and the
        // position, so every error row behaves the same way.
        retryButton?.setOnClickListener { mOperate.onRetry() }
    }

}
