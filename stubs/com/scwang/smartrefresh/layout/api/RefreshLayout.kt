// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) RefreshLayout: the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface RefreshLayout {
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
    fun setEnableAutoLoadMore(enabled: Boolean): RefreshLayout
    fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout
    fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout
    fun autoRefresh(): Boolean
    fun autoRefresh(delayed: Int, duration: Int, dragRate: Float, animationOnly: Boolean): Boolean
    fun finishRefresh(): RefreshLayout
    fun finishRefresh(delayed: Int): RefreshLayout
    fun finishRefresh(success: Boolean): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun finishLoadMore(delayed: Int): RefreshLayout
    fun finishLoadMore(success: Boolean): RefreshLayout
    fun setNoMoreData(noMoreData: Boolean): RefreshLayout
}
