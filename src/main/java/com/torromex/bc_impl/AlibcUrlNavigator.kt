/*
 * Handles URLs routed through AlibcNavigateCenter by testing marker substrings in a fixed order.
 * The share markers fetch goods details by the URL's id parameter and then open the share screen.
 * The history and income markers show dialogs, and the tips marker starts a strategy activity
 * behind an 800 ms debounce. openUrl logs every call that has a non-null context and returns true
 * in every case.
 */
package com.torromex.bc_impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.alibctriver.AlibcNavigateCenter
import com.torromex.activity.SaveMoneyStrategyActivity
import com.torromex.data.GoodsDetailData
import com.torromex.data.enums.Platform
import com.torromex.ext.lastClickTime
import com.torromex.logging.LogUtils
import com.torromex.manager.AlibcManager
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.ui.goodsdetail.presenter.GoodsDetailPresenter
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.widget.AlibcIncomeDescDialog
import com.torromex.widget.GoodsDetailHistoryDialog

/**
 *  阿里百川url拦截
 */
class AlibcUrlNavigator : AlibcNavigateCenter.IUrlNavigate {
    /**分享入口标识*/
    val shareMarker = "page_share"
    /**
     * This second share marker behaves the same as shareMarker.
     */
    val shareBottomMarker = "share_bottom"
    /**历史记录标识*/
    val bottomPageMarker = "page_bottom"
    /**省钱攻略标识*/
    val tipsUrl = "https://tips_qa"
    /**收益说明标识*/
    val incomeUrl = "https://income"

    override fun openUrl(context: Context?, url: String?): Boolean {
        context?.let { currentActivity ->
            if (!url.isNullOrEmpty()) {
                // The first matching branch wins, so a URL containing both page_share and
                // page_bottom is treated as a share.
                when {
                    url.contains(shareMarker) || url.contains(shareBottomMarker) -> {
                        // A missing id gives null, and fetchGoodsAndShare then does nothing.
                        val goodsId = Uri.parse(url).getQueryParameter("id")
                        fetchGoodsAndShare(currentActivity, goodsId)
                    }
                    // Dialogs need an Activity; with any other Context this branch does nothing.
                    url.contains(bottomPageMarker) -> currentActivity.let { activity ->
                        if (activity is Activity) {
                            GoodsDetailHistoryDialog(activity).show(OpenDetailGoods.getGoods())
                        }
                    }
                    // lastClickTime is shared and updated only when the screen opens; taps at 1000
                    // ms and 1500 ms differ by 500, which is under 800, so the second is ignored.
                    url.contains(tipsUrl) -> if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent =
                            Intent(currentActivity, SaveMoneyStrategyActivity::class.java)
                                .apply {
                                    if (currentActivity !is Activity) {
                                        // Starting an activity from a non-Activity context needs a
                                        // new task.
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                }
                        currentActivity.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                    url.contains(incomeUrl) -> currentActivity.let { activity ->
                        if (activity is Activity) {
                            AlibcIncomeDescDialog(activity).show()
                        }
                    }
                }
            }
            // This runs for empty URLs too; componentName shows null when the context is not an
            // Activity.
            LogUtils.log(this,"${AlibcManager.getLogTag()}","详情套件拦截url->$url\nactivity->${(currentActivity as? Activity)?.componentName}")
        }
        return true
    }

    private fun fetchGoodsAndShare(context: Context, goodsId: String?) {
        if (goodsId == null) return
        // The presenter is built with a null argument, and the result comes back only through the
        // callback.
        GoodsDetailPresenter(null).getGoodsInfo(
            0,
            goodsId,
            "",
            GoodsDetailCallback(goodsId, context),
            ""
        )
    }

    private class GoodsDetailCallback(
        private val goodsId: String,
        private val context: Context?
    ) : GoodsDetailContract.GoodsCbk {

        override fun onSuccess(data: GoodsDetailData) {
            // The forward data is built before the context check, but it is used only when an
            // Activity is present.
            val forward = GoodsDetailData.toTbkForward(data, goodsId, Platform.PLATFORM_TB)
            // Sharing needs an Activity context; with any other Context nothing is opened.
            val activity = context as? Activity ?: return
            TBKShareActivity.launch(activity, forward, data)
        }

        override fun onError(status: String, msg: String) {
            // A failed fetch is only logged, so no share screen opens.
            LogUtils.log(this,"${AlibcManager.getLogTag()}","分享时获取商品失败")
        }
    }
}
