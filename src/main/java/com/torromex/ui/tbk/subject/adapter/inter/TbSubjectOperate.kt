package com.torromex.ui.tbk.subject.adapter.inter

import com.torromex.constant.Enums
import com.torromex.data.TbkForward

/**
 * 专题列表条目的操作回调
 */
interface TbSubjectOperate {
    /**
     * 打开推广链接
     */
    fun openForward(forward: TbkForward,urlType: Enums.UlandUrlType,position: Int)

    /**
     * 没数据时，点击重试
     */
    fun onRetry()
}
