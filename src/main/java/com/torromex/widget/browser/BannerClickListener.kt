/*
 * Handles taps on a HomeRebateFirstPage banner carousel: it sends analytics events first, then
 * either runs the older tap behaviour or hands the tapped item to BannerClickHandler, depending on
 * the page's oldVersion flag. The index argument picks which carousel this listener serves.
 */
package com.torromex.widget.browser

import android.app.Activity
import com.youth.banner.listener.OnBannerListener
import com.torromex.activity.VideoGuideActivity
import com.torromex.analytics.GaManager
import com.torromex.db.bean.BannerDataBean
import com.torromex.ext.antiShakeClick
import com.torromex.ext.startActivity
import com.torromex.manager.AlibcManager
import com.torromex.manager.UmengManager
import com.torromex.utils.BannerClickHandler
import com.torromex.utils.LoginGuard

internal class BannerClickListener constructor(private val page: HomeRebateFirstPage, private val index: Int, private val discernBanner: List<BannerDataBean.InnerBean>) : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        // Index 0 reports the big-banner events and any other index reports the small-banner ones,
        // each labelled with the tapped item's n.
        if (index == 0) {
            UmengManager.reportEvent("BigBanner")
            GaManager.sendEvent("首页", "点击banner轮播图", discernBanner[position].n)
        } else {
            UmengManager.reportEvent("SmallBanner")
            GaManager.sendEvent("首页", "首页_点击小banner", discernBanner[position].n)
        }
        if (position > discernBanner.size) {
            return
        }
        // On the older path, an item whose n matches the fixed tutorial title opens
        // VideoGuideActivity, and any other item opens an item page only once LoginGuard lets the
        // call through.
        if (page.oldVersion) {
            if (discernBanner[position].n == "购物教程") {
                page.context.antiShakeClick {
                    it.startActivity<VideoGuideActivity>()
                }
                return
            }
            LoginGuard.requireLogin(page.context as Activity) {
                AlibcManager.openItemPage(page.context as Activity, discernBanner[position].l, "", discernBanner[position].pid)
            }
        } else {
            // The source passed on follows the same split as the analytics: SOURCE_HOME for index
            // 0, SOURCE_OTHER otherwise.
            BannerClickHandler.handleBannerClick(page.context as Activity, discernBanner[position], if (index == 0) BannerClickHandler.SOURCE_HOME else BannerClickHandler.SOURCE_OTHER)
        }
    }
}
