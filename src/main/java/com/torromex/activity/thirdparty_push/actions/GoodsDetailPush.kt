/*
 * Opens a product detail page described by the push's "extra" object. Several fields are read from
 * it to build a TbkForward. The product type then chooses between the web article page and the
 * native detail page. When `appDead` is true, the TbkForward and the chosen class name go to
 * BrowserActivity; otherwise each page's own launcher is called.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.data.TbkForward
import com.torromex.data.enums.TbkProductType
import com.torromex.logging.LogUtils
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

/**
 * 打开商品详情页
 */
class GoodsDetailPush : IReceivePush {

    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        LogUtils.logD(this, "u-push", "thirdparty bodyEntry：$bodyEntry")
        // This read sits outside any try. A push without a "body" object throws JSONException to
        // the caller, and the context is not finished.
        val childBody = bodyEntry.getJSONObject("body")
        // A missing "extra" gives no page to open, so the handler logs the problem, finishes the
        // context Activity and returns.
        val extra = bodyEntry.optJSONObject("extra") ?: run {
            LogUtils.logE(this, "u-push", "eror extra is null")
            (context as? Activity)?.finish()
            return
        }
        val source = extra.optString("ProductSource") ?: ""
        // Any parse failure falls back to 0L. For example, ItemId "12345" gives 12345, while an
        // absent key gives "" and fails to parse, giving 0.
        var goodsId = try {
            extra.optString("ItemId")?.toLong()!!
        } catch (e: Exception) {
            0L
        }
        val pid = extra.optString("Pid")
        // ProductType follows the same pattern with a fallback of 1. For example, "7" gives 7, and
        // "abc" gives 1.
        val videoType = try {
            extra.optString("ProductType")?.toInt()!!
        } catch (e: Exception) {
            1
        }
        val tbkLink = extra.optString("ClickUrl")
        val articleId = extra.optString("ArticleId")
        val articleUrl = extra.optString("ArticleUrl")
        val goodsSign = extra.optString("GoodsSign")
        LogUtils.logD(
            this,
            "u-push",
            "thirdparty itemId：${extra.optString("ItemId")}||pid:$pid"
        )
        try {
            goodsId.let { id ->
                val goodsT = TbkForward(tbkLink, "", "", "", "", "", id, "", "", "", "", "", "", "", source, productType = videoType, pid = pid, articleId = articleId, articleUrl = articleUrl, goodsSign = goodsSign)
                val intent: Intent
                // The web detail page is used only when videoType equals one of these three
                // TbkProductType values. Every other type, including the fallback 1 unless it
                // matches one of them, goes to GoodsDetailActivity.
                val isWebGoodsDetail =
                    listOf(TbkProductType.SOFT_NEWS.type, TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type)
                        .contains(videoType)
                if (appDead) {
                    intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The whole TbkForward travels under "key_params_goods_data", next to the
                    // "act" class name.
                    intent.putExtra("key_params_goods_data", goodsT)
                    intent.putExtra(
                        "act",
                        if (isWebGoodsDetail) WebGoodsDetailActivity::class.java.simpleName else GoodsDetailActivity::class.java.simpleName
                    )
                    context.startActivity(intent)
                } else {
                    if (isWebGoodsDetail) {
                        // On a live app, the static launchers build their own intents.
                        WebGoodsDetailActivity.openArticle(context, goodsT)
                    } else {
                        GoodsDetailActivity.launchDetail(context, goodsT)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logE(this, "u-push", "eror" + e.message)
        } finally {
            (context as? Activity)?.finish()
        }
    }
}
