// Stand-in for Banner 1.x (com.youth.banner.listener.OnBannerListener): told which page was tapped.
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
