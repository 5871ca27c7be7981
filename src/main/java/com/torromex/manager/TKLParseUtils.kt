/*
 * Turns clipboard text into a product bean for the share flow. parseClipboard checks whether the
 * text holds an 11-character code or a link, then asks TbkHttpClient for share info after a
 * one-second delay, reporting through a ResultCbk alongside a loading or retry dialog; text with
 * neither goes to parseLocally, which queries without a dialog. The object keeps one callback,
 * dialog, Handler and weakly held WebView across calls, so each parseClipboard replaces the
 * callback that parseItemUrl and the WebView client later report to. parseItemUrl and loadWebPage
 * read a product id from a link, directly or from WebView redirects, and release drops pending
 * work.
 */
package com.torromex.manager

import com.torromex.ext.decryptText
import com.torromex.ext.showToastWithLayout
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.data.TklShareTextInfo
import com.torromex.ext.extractTklCode
import com.torromex.net.GsonHolder
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.ui.tbk.share.bean.TbkGoodsItemsInfoBean
import com.torromex.utils.NavBarUtils
import com.torromex.widget.tkl.TklCheckDiscountDialog
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.regex.Pattern
import org.json.JSONObject

object TKLParseUtils {


    /**
     * Matches an http or https URL whose host is a dotted name with a 2 to 6 letter suffix or four
     * dot-separated 1 to 3 digit groups, followed by an optional port and path; it is only handed
     * out through getUrlPattern.
     */
    private val URL_PATTERN =
        "((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?"

    // WebView 的弱引用
    private var webViewRef: WeakReference<WebView>? = null
    /**
     * Set by parseClipboard and read later by parseItemUrl and the WebView client, so a newer
     * parseClipboard call redirects their results to the newer callback.
     */
    private var resultCallback: ResultCbk? = null
    /**
     * Holds the loading dialog only when showLoadingDialog created one; both network callbacks
     * dismiss it through a null-safe call.
     */
    private var discountDialog: TklCheckDiscountDialog? = null
    /**
     * A property named shareInfo already produces a JVM getter called getShareInfo, so renaming it
     * avoids a signature clash with the explicit function below.
     */
    @get:JvmName("shareInfoValue")
    var shareInfo: TklShareTextInfo? = null

    fun getShareInfo(): TklShareTextInfo? = shareInfo


    /**
     * Created lazily by parseClipboard with the no-argument constructor, which binds to the
     * calling thread's Looper, so the first call must come from a thread that has one.
     */
    private var handler: Handler? = null

    private const val logTag = "parseTkl"

    fun getUrlPattern(): String = URL_PATTERN

    // 解析结果回调
    interface ResultCbk {
        fun onSuccess(result: String)
        /**
         * Receives "-1" for errors in this object, the server's status for status "2", and "2"
         * with the goods title when parseLocally finds a product.
         */
        fun onFailure(status: String, errorMsg: String?)
        /**
         * Called on the network path and by parseItemUrl; the latter calls it from its own worker
         * thread, not the main thread.
         */
        fun onBeanReady(bean: ItemCouponBean)
        /**
         * Fired from the WebView client each time a page finishes, including every redirect
         * target.
         */
        fun onPageLoaded()
    }


    /**
     * 处理剪贴板内容时的入口方法
     */
    fun parseClipboard(content: String, cbk: ResultCbk, act: Activity) {
        // Stored before the early return so the local path and later WebView or item-url results
        // report to this callback too.
        resultCallback = cbk
        if (isNothingToParse(content)) {
            parseLocally(content, cbk)
            return
        }
        // Shown before the delay so the user sees loading during the one-second wait and the
        // request.
        showLoadingDialog(act)
        if (handler == null) {
            handler = Handler()
        }
        handler?.postDelayed(
            {
                TbkHttpClient.requestShareInfo(content, object : OnResultListener<Any?> {
                    override fun onResult(data: Any?) {
                        // An unchecked cast: any other result type throws ClassCastException here,
                        // outside the try below.
                        val entity = data as ItemCouponBean
                        discountDialog?.dismiss()
                        try {
                            if (entity.goodsInfo == null) {
                                cbk.onFailure("-1", "bean is null")
                            } else
                                cbk.onBeanReady(entity)
                        } catch (e: Exception) {
                            cbk.onFailure("-1", e.toString())
                        }
                    }

                    override fun onError(status: String, msg: String) {
                        LogUtils.log(this, "tklparse", "onError->$status  $msg")
                        discountDialog?.dismiss()
                        // Status "2" forwards the message, or the original text when the message
                        // is empty; "3" shows a toast and clears the clipboard without calling the
                        // callback; anything else opens the retry dialog with the same text.
                        when (status) {
                            "2" -> {
                                cbk.onFailure(status, if (msg.isEmpty()) content else msg)
                            }

                            "3" -> {
                                //不是商品，不跳转
                                act.showToastWithLayout("未查询到商品")
                                ClipboardHelper.clearClipboard()
                                return
                            }

                            else -> {
                                //失败重试
                                SharkApp.getCurrentActivity()?.let {
                                    // Uses whichever activity is current at error time, not the
                                    // act passed in, and does nothing when there is none.
                                    TklCheckDiscountDialog(it).show(TklCheckDiscountDialog.RETRY, content)
                                }
                            }
                        }
                    }

                })
            },
            1000
        )
    }

    /**
     * 口令本地化
     */
    private fun parseLocally(content: String, cbk: ResultCbk) {
        // Runs immediately with no dialog or delay, since isNothingToParse found no code or link
        // in the text.
        LogUtils.log(this@TKLParseUtils, "tklparse", "本地处理->$content")
        TbkHttpClient.requestShareInfo(content, object : OnResultListener<Any?> {
            override fun onResult(data: Any?) {
                val entity = data as ItemCouponBean
                try {
                    if (entity.goodsInfo == null) {
                        cbk.onFailure("-1", "bean is null")
                    } else {
                        // A found product is still delivered through onFailure with status "2" and
                        // the title as the message, so no bean reaches onBeanReady on this path.
                        cbk.onFailure("2", entity.goodsInfo?.title)
                    }
                } catch (e: Exception) {
                    cbk.onFailure("-1", e.toString())
                }
            }

            override fun onError(status: String, msg: String) {
                // Status "3" only clears the clipboard silently; every other error becomes
                // onFailure with "-1".
                if (status != "3")
                    cbk.onFailure("-1", msg)
                else {
                    LogUtils.log(this, "tklparse", "本地处理 不弹框->$status->$msg")
                    ClipboardHelper.clearClipboard()
                }
            }
        })
    }

    private fun showLoadingDialog(activity: Activity) {
        // When isUsable returns false no dialog is created and discountDialog keeps any earlier
        // value.
        if (NavBarUtils.isUsable(activity)) {
            discountDialog = TklCheckDiscountDialog(activity)
            discountDialog?.show(TklCheckDiscountDialog.LOADING)
        }
    }

    private fun parseItemUrl(itemUrl: String) {
        //itemUrl不包含域名
        if (!itemUrl.contains("taobao.com") && !itemUrl.contains("tmall.com")) {
            resultCallback?.onFailure("-1", "解析商品时，url不包含tb或tm域名")
            LogUtils.log(this, "TKLParseUtils", "不是淘宝地址，流程结束")
        } else {
            //在线程内执行接口请求
            val itemId = Uri.parse(itemUrl).getQueryParameter("id")
            LogUtils.log(this, "TKLParseUtils", "淘宝地址，商品id：$itemId")
            // Elvis binds tighter than the comparison, so a missing or empty id parameter both
            // count as length 0 and fail.
            if (itemId?.length ?: 0 > 0) {
                // For id 12345 this becomes {"itemNumId":"12345"}, then URL-encoded into the data
                // parameter.
                val data = "{\"itemNumId\":\"$itemId\"}"
                val url =
                    "http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0/?H5Request=true&api=mtop.taobao.detail.getdetail&data=${
                        URLEncoder.encode(data, "utf-8")
                    }&dataType=json&jsv=2.4.6&type=json&v=6.0"
                LogUtils.log(this, "TKLParseUtils", url)
                // The call is executed synchronously, so it runs on a new thread; every callback
                // below is invoked from that thread.
                val thread = Thread {
                    val call = ApiRepository().getLinksCall(url)
                    val body = call.execute().body()
                    val result = body?.string()
                    try {
                        if (result.isNullOrEmpty()) {
                            resultCallback?.onFailure("-1", "淘宝返回错误")
                        } else {
                            try {
                                val obj = JSONObject(result).optJSONObject("data")
                                val seller = obj.optJSONObject("seller")
                                val item = obj.optJSONObject("item")
                                // The value field holds JSON as a string, so it is parsed a second
                                // time to reach price.price.priceText.
                                val valueData = obj.optJSONArray("apiStack").optJSONObject(0).optString("value")
                                var price =
                                    JSONObject(valueData).optJSONObject("price").optJSONObject("price")
                                        .optString("priceText")
                                // A price range keeps only its lower end, e.g. "19.90-29.90"
                                // becomes "19.90".
                                if (price.contains("-")) {
                                    val priceArr = price.split("-")
                                    price = priceArr[0]
                                }
                                val sellerName =
                                    seller.optString("shopName")
                                val title = item.optString("title")
                                val url = seller.optString("taoShopUrl")
                                // Chooses the platform from the shop URL; the flag passed into the
                                // bean is 1 for tmall and 0 otherwise.
                                val platform = if (url.contains("tmall")) "tmall" else "taobao"
                                val imgArray = item.optJSONArray("images")
                                val pictList = GsonHolder.gson?.fromJson<List<String>>(
                                    imgArray.toString(),
                                    object : TypeToken<List<String>>() {
                                    }.type
                                ) as List<String>
                                // An empty image list yields an empty cover string instead of
                                // throwing.
                                val coverImg = if (pictList.isNotEmpty()) pictList[0] else ""
                                val num_iid = item.optString("itemId")

                                val bean = ItemCouponBean(
                                    itemId = num_iid,
                                    goodsInfo = TbkGoodsItemsInfoBean(
                                        title,
                                        coverImg,
                                        itemUrl,
                                        num_iid,
                                        price,
                                        price,
                                        "0",
                                        if (platform == "tmall") 1 else 0,
                                        sellerName,
                                        price,
                                        pictList as ArrayList<String>
                                    ),
                                    action = 0,
                                    SearchType = 4
                                )
                                resultCallback?.onBeanReady(bean)
                                LogUtils.log(
                                    this,
                                    "TKLParseUtils",
                                    "$sellerName==$title===$price===${platform}====$pictList"
                                )
                            } catch (e: Exception) {
                                // Missing objects make the chained opt calls throw, so any absent
                                // field ends here as a single failure.
                                resultCallback?.onFailure("-1", "解析淘宝接口失败了：$e")
                            }
                        }
                    } finally {
                        // Runs after parsing whether it succeeded or failed, cancelling the call
                        // once it has executed.
                        if (!call.isCanceled && call.isExecuted) {
                            call.cancel()
                        }
                    }
                }
                thread.start()
            } else {
                resultCallback?.onFailure("-1", "商品链接不包含id参数")
                LogUtils.log(this, "TKLParseUtils", "商品链接不包含id参数")
            }
        }
    }


    private fun fallbackToTaobao(content: String) {
        LogUtils.log(this, "TKLParseUtils", "后端解析不了，准备去请求淘宝接口")
        //首先提取url
        val url = extractUrl(content)
        // extractUrl returns null when the text holds no link, which ends the fallback with a
        // failure.
        if (url == null) {
            resultCallback?.onFailure("-1", "粘贴板内容没有匹配到地址")
            return
        }
        LogUtils.log(this, "TKLParseUtils", "解析到url:$url")
        //其次检查域名
        if (url.contains("id=") && (url.contains("taobao.com") || url.contains("tmall.com"))) {
            //符合要求就拿着解析出来的api请求
            parseItemUrl(url)
        } else {
            //其他的就打开页面去解析
            openUrlInWebView(url)
        }
    }

    private fun extractUrl(content: String): String? {
        return content.extractTklCode()
    }


    private fun openUrlInWebView(url: String) {
        //加载页面
        loadWebPage(url)
    }

    // WebView 加载页面
    private fun loadWebPage(url: String) {
        // Captured by the client below and shared across its callbacks for this load, so repeated
        // redirects with the same id trigger parseItemUrl only once.
        var curId = ""
        // Reuses the WebView while the weak reference still holds it; otherwise builds one on the
        // application context and remembers it.
        val webView = webViewRef?.get() ?: WebView(SharkApp.getAppContext()).also {
            webViewRef = WeakReference(it)
        }
        webView.loadUrl(url)
        val settings = webView.settings
        settings.javaScriptEnabled = true // 启用JavaScript
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                resultCallback?.onPageLoaded()
            }

            // The WebResourceRequest overload exists from API 21, so older systems never run this
            // detection.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                val curUrl = request?.url.toString()
                val itemId = Uri.parse(curUrl).getQueryParameter("id")
                LogUtils.log(this@TKLParseUtils, "TKLParseUtils", "shouldOverrideUrlLoading:$curUrl")
                // Only host-matching URLs with a new, non-empty id trigger parsing; for example
                // two redirects both carrying id=7 parse once.
                if (curUrl.contains("taobao.com") || curUrl.contains("tmall.com")) {
                    if (!itemId.isNullOrEmpty() && itemId != curId) {
                        curId = itemId
                        parseItemUrl(curUrl)
                    }
                }
                // Returns the default decision, so the WebView keeps following redirects while
                // parsing runs in parallel.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    // 清理方法，在不需要时调用
    fun release() {
        // Drops a still-pending delayed request, so calling release within a second of
        // parseClipboard cancels that request entirely.
        handler?.removeCallbacksAndMessages(null)
        webViewRef?.get()?.apply {
            clearHistory()
            removeAllViews()
            destroy()
        }
    }

    fun extractTbCode(content: String): String {
        //优先使用配置的正则
        val tbCodeReg = decryptText(
            AppSettings.getLabelValue("key_tbcode_reg")
        )
        // A blank configured value falls back to exactly 11 letters or digits; in "abc 1a2B3c4D5e6
        // xyz" find returns "1a2B3c4D5e6", and a longer run yields its first 11.
        val regex = tbCodeReg.ifEmpty { "[0-9a-zA-Z]{11}?" }
        LogUtils.log(this, logTag, "tbCodeReg:$regex")
        // An invalid configured expression is logged and replaced by the same default instead of
        // failing the caller.
        val pattern = try {
            Pattern.compile(regex)
        } catch (e: Exception) {
            LogUtils.log(this, logTag, "tbCodeReg error :$e")
            Pattern.compile("[0-9a-zA-Z]{11}?")
        }
        val matcher = pattern.matcher(content)
        return if (matcher.find()) {
            matcher.group()
        } else ""
    }

    /**
     * 获取文字包裹内容
     */
    fun extractContent(text: String, isWrap: Boolean = true): String {
        if (isWrap) {
            // Uses the first opening and the last closing bracket, so "a【x】b【y】" returns "x】b【y".
            val leftIndex = text.indexOf("【")
            val rightIndex = text.lastIndexOf("】")
            if (leftIndex != -1 && rightIndex != -1 && rightIndex > leftIndex) {
                return text.substring(leftIndex + 1, rightIndex)
            }
        }
        val pattern = Pattern.compile("[a-zA-Z]+://[^\\s]*")
        val matcher = pattern.matcher(text)
        return if (matcher.matches()) {
            ""
        } else text
    }

    fun parseShareInfo(info: String) {
        // Empty input falls back to a built-in JSON with Prefix "1" and Suffix ":/".
        val infoJson = info.ifEmpty {
            "{\"Prefix\":\"1\",\"Suffix\":\":/\"}"
        }
        // Strips every backslash so escaped JSON such as {\"Prefix\":\"1\"} becomes parseable;
        // backslashes inside values are removed too.
        val s = infoJson.replace("\\", "")
        LogUtils.log(this, "TKLParseUtils", s)
        shareInfo = GsonHolder.gson?.fromJson(s, TklShareTextInfo::class.java)
    }

    private fun isNothingToParse(content: String): Boolean {
        // Returns true only when neither the code pattern nor extractTklCode finds anything, which
        // sends parseClipboard down the local path.
        val tbCode = extractTbCode(content)
        if (tbCode.isEmpty()) {
            //再提取商品链接url
            val itemUrl = content.extractTklCode()
            return itemUrl.isNullOrEmpty()
        }
        return false
    }

}
