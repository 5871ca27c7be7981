/*
 * Runnable that the adapter posts to collapse its top prompt header. When toggleHeight's collapse
 * animation ends, it removes the header from the adapter, which refreshes the whole list. A null
 * header makes the run do nothing.
 */
package com.torromex.adapter.base

import android.animation.Animator
import android.widget.TextView
import com.torromex.ext.toggleHeight

/**
 * 收起顶部提示头部，动画结束后从适配器中移除
 */
internal class HeaderDismissTask(
    private val headerView: TextView?, private val adapter: CommonRecyclerAdapter<*>
) : Runnable {
    override fun run() {
        headerView?.toggleHeight(expand = false, listener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                adapter.removeHeaderView()
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
        })
    }

}
