/*
 * Shows the empty-product layout and sends retry-button taps to the shared operate's onRetry.
 * createView must run before bind, which uses the button it finds.
 */
package com.torromex.ui.tbk.subject.adapter.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torromex.R
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.item.SubjectItem

/**
 * 商品为空视图
 */
class ProductEmptyCell : TbSubjectLabelBaseCell {
    private lateinit var mRootView: View
    /**
     * Stays null if the layout lacks btnEmptyRetry; bind then sets no listener.
     */
    private var retryButton: View? = null

    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
        operate: TbSubjectOperate
    ) : super(inflater, parent, operate) {

    }

    override fun createView(): View {
        mRootView = mInflater.inflate(R.layout.layout_product_empty, mParent, false)
        retryButton = mRootView.findViewById(R.id.btnEmptyRetry)
        return mRootView
    }

    override fun bind(bean: SubjectItem, position: Int) {
        // Each bind replaces the previous listener, so repeated binds leave one handler.
        retryButton?.setOnClickListener {
            mOperate.onRetry()
        }
    }

}
