/*
 * Callbacks for refreshing a tab's first or next page and reporting it shown.
 */
package com.torromex.ui.tbk.subject.fragment.inter

/**
 * tab 操作回调
 */
interface TbSubjectTabOperate {

    fun refreshHomePager()
    fun refreshNextPager()

    fun onShow()
}
