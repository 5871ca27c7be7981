/*
 * Defines the cell contract: createView builds and returns a cell's root view, and bind fills that
 * view from one SubjectItem at a given position.
 */
package com.torromex.ui.tbk.subject.adapter.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.item.SubjectItem

abstract class TbSubjectLabelBaseCell(val mInflater: LayoutInflater, val mParent: ViewGroup, val mOperate: TbSubjectOperate) {

    abstract fun createView():View

    abstract fun bind(bean: SubjectItem, position: Int)

}
