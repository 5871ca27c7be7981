/*
 * Describes one adapter row: a type id that chooses its cell, optional forward data, and a
 * material id that defaults to empty.
 */
package com.torromex.ui.tbk.subject.item

import com.torromex.data.TbkForward

/**
 *  淘宝联盟的 subject 界面item 的数据模型
 *
 */
data class SubjectItem(val type: Int, val tbkBean: TbkForward?, val materialId: String = "") {

    override fun toString(): String {
        return "TbSubjectItemBean(type=$type, tbkBean=$tbkBean, materialId=$materialId)"
    }

    companion object {
        /**
         * These ids can be read everywhere but set only inside the companion.
         */
        var TabType = 1
            private set

        var EmptyType = 3
            private set

        var BannerType = 4
            private set

        var ItemType = 5
            private set
    }

}
