/*
 * Supplies a placeholder cell: it inflates item_empty_label, and bind leaves the view untouched
 * whatever item or position it gets.
 */
package com.torromex.ui.tbk.subject.adapter.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torromex.R
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.item.SubjectItem

class EmptyLabelCell(inflater: LayoutInflater, parent: ViewGroup, operate: TbSubjectOperate) : TbSubjectLabelBaseCell(inflater, parent, operate) {
    override fun createView(): View {
        // Passing false leaves attaching to the caller; mParent only supplies layout parameters.
        return mInflater.inflate(R.layout.item_empty_label, mParent, false)
    }

    // 空标签无需绑定数据
    override fun bind(bean: SubjectItem, position: Int) {

    }
}
