// Stand-in for MZBannerView (com.zhouwei.mzbanner.holder): MZViewHolder makes and fills one page, MZHolderCreator makes
// a holder for each page.
package com.zhouwei.mzbanner.holder

import android.content.Context
import android.view.View

interface MZViewHolder<out T> {
    fun createView(context: Context?): View
    fun onBind(context: Context?, position: Int, data: @UnsafeVariance T)
}

interface MZHolderCreator<VH : MZViewHolder<*>> {
    fun createViewHolder(): VH
}
