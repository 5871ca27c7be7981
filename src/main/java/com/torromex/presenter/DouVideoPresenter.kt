/*
 * Loads short product videos for a screen and turns a chosen video's product into a shareable
 * purchase text. Non-default video types go through the HomeVideoDataManager callback. The default
 * type fetches a page of 20 products on a new background thread, checks the JSON envelope, then
 * parses its data field into TbkForward items. JD items are searched and given a two-in-one link.
 * Other items first get high-commission links when they have no coupon link, then generateTaoToken
 * picks a URL, adds the user's relationId and submits it with the short title to get the final
 * text.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.constant.Enums.UlandUrlType
import com.torromex.constant.ServerRetCode
import com.torromex.data.DouHuoData
import com.torromex.data.HighCommision
import com.torromex.data.RetDataType_New
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform.PLATFORM_JD
import com.torromex.ext.getUserInfo
import com.torromex.manager.AlibcManager
import com.torromex.manager.HomeVideoDataManager
import com.torromex.manager.TKLParseUtils
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.DouVideoActContract
import com.torromex.presenter.contract.HighCommissionContract
import okhttp3.ResponseBody
import retrofit2.Call
import java.util.regex.Pattern

/**
 * The view may be null, in which case results and errors are not shown anywhere.
 */
class DouVideoPresenter(private val view: DouVideoActContract.View? = null) : DouVideoActContract.Presenter {

    /**
     * Written only by the default-type path, each run replacing it with its new call.
     */
    private var request: Call<ResponseBody>? = null
    /**
     * Type value that selects the paged product request instead of HomeVideoDataManager.
     */
    private val defaultType = "default"

    override fun loadDouVideo(
        type: String,
        page: Int,
        categoryId: Int,
        data: TbkForward,
        lastDate: Long,
        count: Int
    ) {
        // Any type other than the default hands the forward item, lastDate and count to
        // HomeVideoDataManager, and page and categoryId go unused on this branch.
        if (type != defaultType) {
            HomeVideoDataManager.requestDouHuos(
                data, lastDate, count,
                object : HomeVideoDataManager.DataCbk {
                    override fun onData(data: DouHuoData) {
                        view?.showVideos(data.addDouHuos)
                    }

                    override fun onError(status: String, error: String) {
                        view?.showFail(status, error)
                    }
                }
            )
        } else {
            // execute() blocks, so the work runs on the plain Thread started below, and every
            // failure, including a bad cast or parse, ends in showFail from that thread.
            val requestHotData = Runnable {
                try {
                    // A category id of -1 is rejected before any request is made.
                    if (categoryId == -1) {
                        view?.showFail("#####", "分类id不能为-1")
                        return@Runnable
                    }
                    // The previous call is cancelled only when it was executed and is not
                    // cancelled yet.
                    if (request != null && request?.isExecuted == true && !request?.isCanceled!!) {
                        request?.cancel()
                    }

                    // The keyword is empty and the page size is fixed at 20, so only the category
                    // and page vary.
                    request = TbkHttpClient.createProductCall("", categoryId, page, 20)
                    val body = request?.execute()?.body()

                    if (body == null) {
                        view?.showFail("#####", "数据包异常")
                        return@Runnable
                    }

                    // The body is read as a string once, and the envelope's code must equal the
                    // success code before data is parsed.
                    val ret = body.string()
                    val returnDatatype =
                        GsonHolder.getGson()?.fromJson(
                            ret,
                            RetDataType_New::class.java
                        ) as RetDataType_New
                    if (returnDatatype.code != ServerRetCode.RTCODE_SUCCESS) {
                        view?.showFail("#####", "响应码异常")
                        return@Runnable
                    }

                    // TypeToken keeps the generic List<TbkForward> type so Gson can build typed
                    // elements.
                    val typeToken =
                        object : TypeToken<List<TbkForward>>() {
                        }.type

                    // The data field is turned back into text with toString() and parsed a second
                    // time as a list.
                    val recommendVideos =
                        GsonHolder.getGson()
                            ?.fromJson<List<TbkForward>>(returnDatatype.data.toString(), typeToken) as List<TbkForward>
                    view?.showVideos(recommendVideos)
                } catch (exception: Exception) {
                    LogUtils.printLog(this, "TAG", exception.toString())
                    view?.showFail("###", exception.toString())
                }
            }
            Thread(requestHotData).start()
        }
    }

    override fun playVideo(data: TbkForward) {
        // JD items are matched by the source name, take their own path and return early.
        if (data.source == PLATFORM_JD.cName) {
            // Searches JD with the item's clickUrl as keyword and pageSize 1, then uses only the
            // first hit, so an empty result does nothing.
            SearchGoodsResultPresenter().getSearchList(
                pid = data.pid,
                type = 0,
                isCoupon = false,
                platform = PLATFORM_JD,
                pageNo = 1,
                pageSize = 1,
                keyWord = data.clickUrl ?: "",
                sort = ""
            ) { list ->
                list.firstOrNull()?.apply {
                    UrlTransformPresenter()
                        .getJd2in1Link("Pid_Share", clickUrl ?: "", couponClickUrl ?: "",
                            UlandUrlType.SHARE, object : HighCommissionContract.JD2in1Listener {
                                // Stores the link on the item as its purchase text, then shows it.
                                override fun onJdUrl(link: String, type: UlandUrlType) {
                                    data.qiangGouUrl = "【抢购地址】:${link}"
                                    view?.showMessage("【抢购地址】:${link}")
                                }

                                override fun onJdUrlType(type: UlandUrlType) {
                                    view?.showPlayError("-101", "获取京东商品地址失败")
                                }
                            })
                }
            }
            return
        } else {
            // The high-commission lookup runs only when both coupon links are empty; otherwise the
            // existing links go straight to token generation.
            if (data.couponClickUrl.isNullOrEmpty() && data.couponShareUrl.isNullOrEmpty()) {
                UrlTransformPresenter().getHighCommission(
                    "${data.itemId}",
                    "Pid_Share",
                    data.clickUrl ?: "",
                    UlandUrlType.SHARE,
                    object : HighCommissionContract.HighCommissionListener {
                        // The returned links and pid are copied onto the item before
                        // generateTaoToken reads them.
                        override fun onCommissionSuccess(high: HighCommision, type: UlandUrlType) {
                            data.couponClickUrl = high.couponClickUrl
                            data.couponShareUrl = high.couponClickUrl
                            data.clickUrl = high.itemUrl
                            data.pid = high.pid
                            generateTaoToken(data)
                        }

                        override fun onUrlType(type: UlandUrlType) {
                            view?.showPlayError("-101", "淘宝商品在获取高佣链接的时候异常了")
                        }
                    })
            } else {
                generateTaoToken(data)
            }
        }
    }

    private fun generateTaoToken(forward: TbkForward?) {
        // Prefers couponShareUrl, then couponClickUrl, then clickUrl. For example, with no share
        // URL but a coupon click URL set, the coupon click URL is used. A null forward gives an
        // empty string.
        val url =
            when {
                forward?.couponShareUrl.isNullOrEmpty() && forward?.couponClickUrl.isNullOrEmpty()
                -> forward?.clickUrl ?: ""
                forward?.couponShareUrl.isNullOrEmpty() -> forward?.couponClickUrl ?: ""
                else -> forward?.couponShareUrl ?: ""
            }

        var shareURL = url

        //判断url上是否带参数
        val info = getUserInfo()
        info?.let {
            // A relationId of null or 0 leaves the URL unchanged.
            if (it.relationId != null && it.relationId != 0L) {
                val m =
                    Pattern.compile("[?&]([^=&#]+)=([^&#]*)").matcher(shareURL)
                // A URL that already has a key=value pair gets relationId joined with &, and
                // otherwise ? starts the query. For example, ...?id=5 with relationId 7 becomes
                // ...?id=5&relationId=7.
                val flag = if (m.find()) "&" else "?"
                shareURL += "${flag}relationId=${info.relationId}"
            }
            LogUtils.printLog(this, AlibcManager.getLogTag(), "shareURL-->$shareURL")
        }

        // Without a short title nothing is submitted, and the view hears nothing.
        forward?.shortTitle?.let {
            TbkHttpClient.submitText(
                it,
                shareURL,
                object : OnResultListener<Any> {
                    override fun onResult(o: Any) {
                        // The result is cast to String, so any other type would throw inside the
                        // callback.
                        val res: String = o as String
                        handleResult(res)
                    }

                    override fun onError(status: String, msg: String) {
                        view?.showPlayError(status, msg)
                    }

                    fun handleResult(result: String) {
                        // Wraps the returned token in fixed wording, then adds the share prefix
                        // and suffix. Each of these is empty when share info is missing.
                        val orderTips = "复制这条$result" + "进入【tao宝】即可抢购"
                        val orderResult =
                            "${TKLParseUtils.getShareInfo()?.prefix ?: ""}${orderTips}${TKLParseUtils.getShareInfo()?.suffix ?: ""}"
                        forward?.qiangGouUrl = orderResult
                        view?.showMessage(orderResult)
                    }
                })
        }
    }
}
