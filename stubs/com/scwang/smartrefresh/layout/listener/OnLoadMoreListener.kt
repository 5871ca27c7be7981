// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) OnLoadMoreListener: called when loading more starts.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
