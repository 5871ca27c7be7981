/*
 * Routes a tapped banner to a screen or external app, choosing first by the banner's type and then
 * by a key taken from its pipe-separated n field, and also filters banner lists before display.
 * Login state is read from AppSettings.loginToken. Several branches share the imported
 * lastClickTime to drop a repeat launch within 800 ms, and they update it only after a screen has
 * started. filterBanners matches on the same first n segment that handleBannerClick reads.
 */
package com.torromex.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.Act618Activity
import com.torromex.activity.CardVoucherActivity
import com.torromex.activity.ElemeLandActivity
import com.torromex.activity.FreeBuyActivity
import com.torromex.activity.H5Activity
import com.torromex.activity.LoginActivity2
import com.torromex.activity.SaveMoneyPrerogativeH5Activity
import com.torromex.activity.VideoGuideActivity
import com.torromex.analytics.GaManager
import com.torromex.app.SharkApp
import com.torromex.data.enums.H5Type
import com.torromex.db.bean.BannerDataBean
import com.torromex.ext.lastClickTime
import com.torromex.ext.getUserInfo
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.openH5Page
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.Act100Manager
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppSettings
import com.torromex.manager.JdJumpManager
import com.torromex.ui.mine.SunIncomeActivity

/**
 * 首页/个人中心Banner点击事件统一处理类
 */
object BannerClickHandler {

    /**
     * Only SOURCE_HOME and SOURCE_MINE send an analytics event, in the Invite branch; SOURCE_OTHER
     * sends none.
     */
    const val SOURCE_HOME = 0      // 首页
    const val SOURCE_MINE = 1      // 个人中心
    const val SOURCE_OTHER = 2     // 其他

    /**
     * 处理Banner点击事件
     * @param act Activity实例
     * @param data Banner数据
     * @param page 来源页面，区分首页和个人中心Banner点击事件
     */
    fun handleBannerClick(act: Activity, data: BannerDataBean.InnerBean, page: Int) {
        // Type picks the n segment used: APP reads index 1, while LOCAL, WEB and API read index 0.
        // A type matching none of the four does nothing.
        if (data.type == BannerDataBean.APP) {
            // For n "a|b" this is "b"; n must contain a "|" for index 1 to exist.
            val appRaw = data.n.split("|")[1]
            if (appRaw == BannerDataBean.JD) {
                // 京东首页banner
                if (AppSettings.loginToken.isEmpty()) {
                    // Without a login token the JD banner is ignored with no prompt, whereas the
                    // TB branch below defers to LoginGuard.
                    return
                }
                val jdLink = data.l
                if (jdLink.isNullOrEmpty()) {
                    return
                }
                JdJumpManager.openJdUrl(act, jdLink);
            } else if (appRaw == BannerDataBean.TB) {
                val tbLink = data.l
                if (tbLink.isNullOrEmpty()) {
                    return
                }
                // The link is checked before the login gate, so an empty link never leads to a
                // login prompt; the item page opens only inside the lambda given to requireLogin.
                LoginGuard.requireLogin(act) {
                    //淘宝首页 banner
                    AlibcManager.openItemPage(
                        act,
                        tbLink,
                        "",
                        data.pid ?: ""
                    )
                }
            }
        } else if (data.type == BannerDataBean.LOCAL) {
            val localRaw = data.n.split("|")[0]
            if (localRaw == "zhijianVideo_1") {
                //新手引导
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    // A tap within 800 ms of the last recorded launch is dropped; e.g. a launch at
                    // 10,000 ms and a tap at 10,500 ms gives 500 < 800, so nothing starts.
                    return
                }
                act.startActivity(Intent(act, VideoGuideActivity::class.java))
                // Written after startActivity, so it marks the last launch rather than the last
                // tap.
                lastClickTime = System.currentTimeMillis()
            } else if (localRaw == FREE_BUY_KEY) {
                //0元购
                if (AppSettings.loginToken.isNullOrEmpty()) {
                    // Without login the login screen opens directly, and the debounce is neither
                    // checked nor updated.
                    LoginActivity2.launch(act)
                    return
                }

                if (System.currentTimeMillis() - lastClickTime < 800) {
                    return
                }
                act.startActivity(Intent(act, FreeBuyActivity::class.java))
                lastClickTime = System.currentTimeMillis()
            } else if (localRaw == "elme") {
                // Opens with no login check and no debounce.
                ElemeLandActivity.launch(act, "", data.pid ?: "")
            } else if (localRaw == "Invite") {
                //邀请粉丝
                if (page == SOURCE_HOME) {// 首页
                    GaManager.sendEvent("首页", "首页_邀请粉丝banner")
                } else if (page == SOURCE_MINE) {//个人中心
                    GaManager.sendEvent("个人中心", "个人中心_邀请粉丝banner")
                }
                if (AppSettings.loginToken.isNullOrEmpty()) {
                    // The analytics event above is already sent, so it is recorded even when this
                    // dialog is shown.
                    DialogHelper.showNoLoginDialog(act)
                    return
                }
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    return
                }
                act.startActivity(Intent(act, SunIncomeActivity::class.java))
                lastClickTime = System.currentTimeMillis()

            } else if (localRaw == BannerDataBean.ACT_BAIYUAN) {
                // The network check only changes which toast appears; no screen opens either way.
                if (!act.isNetworkAvailable()) {
                    act.showToastWithLayout("网络异常，请检查网络设置")
                    return
                }
                act.showToastWithLayout("活动已下架")
                return
            } else if (localRaw == BannerDataBean.MEMBER_EQUITY || localRaw == BannerDataBean.LOCAL_SAVE_MONEY_PRIVILIGE) {
                // Labelled 个人中心 whatever the page argument is.
                GaManager.sendEvent("个人中心", "个人中心_省钱特权")
                if (!data.l.isNullOrEmpty()) {
                    // setDefaultUrl is called only for a non-empty l.
                    SaveMoneyPrerogativeH5Activity.setDefaultUrl(data.l)
                }
                SaveMoneyPrerogativeH5Activity.launchWithCheck(act)
                return
            }
        } else if (data.type == BannerDataBean.WEB) {
            if (data.l.isNullOrEmpty()) {
                return
            }
            //调用H5 页面
            val bundle = Bundle()
            // ACTICITY is a single enum constant, so the title assigned next is what every later
            // reader of ACTICITY sees.
            val h5Type: H5Type = H5Type.ACTICITY
            // For n "Sale|x" the title is "Sale".
            h5Type.title = data.n.split("|")[0]
            bundle.putSerializable("from", h5Type)
            bundle.putString("url", data.l)

            // The bundle is built before this check, so a dropped tap just discards it.
            if (System.currentTimeMillis() - lastClickTime < 800) {
                return
            }
            val intent = Intent(act, H5Activity::class.java)
            intent.putExtras(bundle)
            act.startActivity(intent)
            lastClickTime = System.currentTimeMillis()
        } else if (data.type == BannerDataBean.API) {
            val localRaw = data.n.split("|")[0]
            if (localRaw == BannerDataBean.TICKETFLAG) {//代金券礼包
                // A non-null l must parse as a Long or toLong throws NumberFormatException; a null
                // l passes null.
                CardVoucherActivity.startWithActId(act, data.l?.toLong() ?: null)
            } else if (localRaw == BannerDataBean.ACT618FLAG) {//618活动
                // The pending fields are set before launch so the activity can read them when it
                // starts.
                Act618Activity.pendingUrl = data.l ?: ""
                Act618Activity.pendingPid = data.pid ?: ""
                Act618Activity.launch(act)
            } else if (localRaw == BannerDataBean.ACTNOTLOGIN) {//未登陆活动
                Act618Activity.pendingUrl = data.l ?: ""
                Act618Activity.pendingPid = data.pid ?: ""
                // The false argument is the only difference from the 618 branch.
                Act618Activity.launch(act, false)
            } else if (localRaw == BannerDataBean.ACT_SUBSIDY) {
                // l is passed straight to openH5Page with no empty check.
                data.l.openH5Page(act)
            }
        }
    }

    /**
     * 根据用户购买状态过滤Banner列表
     * @param list banner列表
     * @return 过滤后的列表
     */
    fun filterBanners(list: List<BannerDataBean.InnerBean>?): List<BannerDataBean.InnerBean>? {
        // With a null userInfo, isZeroShopped == true is false, so FreeBuy banners stay.
        val userInfo = SharkApp.appContext.getUserInfo()
        // A null list stays null through both passes and is returned as null.
        var filtered = list?.filter { banner ->
            !(banner.n.split("|")[0] == FREE_BUY_KEY && userInfo?.isZeroShopped == true)
        }?.toMutableList()
        // The ACT_BAIYUAN pass runs only when either flag holds.
        if (Act100Manager.isCashWithdrawn || Act100Manager.shouldShowShareNotPass()) {
            filtered = filtered?.filter { banner ->
                banner.n.split("|")[0] != BannerDataBean.ACT_BAIYUAN
            }?.toMutableList()
        }
        return filtered
    }

    /**
     * Matched against the first n field, in handleBannerClick and in filterBanners alike.
     */
    const val FREE_BUY_KEY = "FreeBuy"
}
