/*
 * Shows the free-buy step guide over the exclusive-offer item on the home page once that item's
 * view exists. While the guide is up the top banner is hidden. Tapping the guide opens
 * FreeBuyActivity, closes the guide and brings the banner back.
 */
package com.torromex.widget.browser

import android.view.View
import com.app.hubert.guide.core.Controller
import com.youth.banner.Banner
import com.torromex.R
import com.torromex.activity.FreeBuyActivity
import com.torromex.ext.antiShakeClick
import com.torromex.ext.startActivity
import com.torromex.utils.NavBarUtils
import com.torromex.widget.guide_dialog.GuideFreebuy

internal class FreeBuyGuideRunnable constructor(private val page: HomeRebateFirstPage) : Runnable {
    override fun run() {
        val itemView = page.mNewExclusiveAdapter?.freeBuyItemView
        // Nothing happens while the adapter or its freeBuyItemView is still null.
        if (itemView != null) {
            page.findViewById<Banner>(R.id.mTopBannerView).visibility = View.GONE
            //控制前备组件生命周期问题
            if (!NavBarUtils.isActivityAlive(page.context)) return
            GuideFreebuy.showStepGuide(GuideFreebuy.HOME_PAGE, itemView, object : GuideFreebuy.GuideClick {
                override fun onclick(view: View, controller: Controller?) {
                    page.context.antiShakeClick {
                        it.startActivity<FreeBuyActivity>()
                    }
                    controller?.remove()//关闭当前引导
                    // The banner comes back only when there are top banner entries to show.
                    if (page.topBannerList.isNotEmpty())//显示顶部轮播图
                        page.findViewById<Banner>(R.id.mTopBannerView).visibility = View.VISIBLE
                }
            })
        }
    }
}
