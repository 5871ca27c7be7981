/*
 * Takes callbacks from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which calls onReq or onResp here, and both callbacks finish the activity. A mini-program
 * launch response is only logged. A show-message request has its messageExt JSON parsed into a
 * TbkForward. If BrowserActivity is not running, the app starts it with that data in its extras;
 * if it is running, the article opens through WebGoodsDetailActivity. A map created on first use
 * caches findViewById results until clearViewCache runs.
 */
package com.zalsara.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.torromex.logging.LogUtils
import com.torromex.data.TbkForward
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.torromex.ui.index.BrowserActivity
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class WXEntryActivity : WXCallbackActivity(), IWXAPIEventHandler {
    /**
     * This stays null until onCreate assigns it, and the safe calls skip handling while it is
     * null.
     */
    private var wxApi: IWXAPI? = null


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        wxApi?.handleIntent(intent, this)
        LogUtils.log(this, "WXEntryActivity", "onNewIntent:")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.handleIntent(intent, this)
        LogUtils.log(this, "WXEntryActivity", "onCreate:")

    }

    override fun onResp(baseResp: BaseResp?) {
        LogUtils.log(this, "WXEntryActivity", "onResp:")

        // 19: response after launching a mini program
        if (baseResp?.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // If the response is not a WXLaunchMiniProgram.Resp, the cast gives null and extMsg is
            // logged as an empty string.
            val launchResp = baseResp as? WXLaunchMiniProgram.Resp
            val extMsg = launchResp?.extMsg ?: ""
            LogUtils.log(this, "WXEntryActivity", "launchResp:$extMsg")
        }

        finish()
    }

    override fun onReq(baseReq: BaseReq?) {
        LogUtils.log(this, "WXEntryActivity", "onReq:")

        // This stays null when messageExt is empty or fails to parse, and the branches below then
        // carry no goods data.
        var goodsDetailPageData: TbkForward? = null
        // 4: message shown from WeChat
        if (baseReq?.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            val req = baseReq as? ShowMessageFromWX.Req

            val wxMsg = req?.message
            val ext = wxMsg?.messageExt
            if (!ext.isNullOrEmpty()) {
                // Malformed JSON is logged and leaves no goods data. Missing keys become "" from
                // optString and 0 from optInt.
                try {
                    val json = JSONObject(ext)
                    goodsDetailPageData = TbkForward()
                    goodsDetailPageData.articleId = json.optString("ArticleId")
                    goodsDetailPageData.articleUrl = json.optString("ArticleUrl")
                    goodsDetailPageData.productType = json.optInt("ProductType")
                } catch (e: JSONException) {
                    LogUtils.log(this, "WXEntryActivity", "onReq: invalid messageExt")
                }
            }

            LogUtils.log(this, "WXEntryActivity", "onReq:$wxMsg")

            if (!BrowserActivity.isRunning()) {
                // setIntent replaces this activity's intent, so the intent property used below for
                // putExtras and startActivity is this new BrowserActivity intent, not the one
                // WeChat sent.
                setIntent(Intent(this, BrowserActivity::class.java))
                val bundle = Bundle()

                // Extras are attached only when parsing produced data; otherwise BrowserActivity
                // starts with no extras.
                goodsDetailPageData?.apply {
                    bundle.putSerializable("key_params_goods_data", goodsDetailPageData)
                    bundle.putString("act", WebGoodsDetailActivity::class.java.simpleName)
                    intent.putExtras(bundle)
                }

                startActivity(intent)
            } else {
                goodsDetailPageData?.apply {
                    // Inside apply, this is the TbkForward, so the activity is passed by its
                    // qualified this.
                    WebGoodsDetailActivity.openArticle(this@WXEntryActivity, this)
                }
            }
        }

        // finish runs for every request type, including ones that are not show-message requests.
        finish()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * getOrPut stores a null lookup result, but a stored null is treated as absent, so that id is
     * looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        return cache.getOrPut(id) { findViewById<View>(id) }
    }

    /**
     * After clearing, each id is looked up again with findViewById on its next request.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
