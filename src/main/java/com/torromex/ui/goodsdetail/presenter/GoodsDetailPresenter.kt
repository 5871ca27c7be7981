/*
 * Fetches product detail, subsidy and description images for the goods detail screen and pushes
 * results to the view and to optional callbacks. Each request builds a payload, sends it through
 * ApiRepository or the Retrofit API, and handles the reply in an anonymous CommonObserver or a
 * PddDetailObserver that parses with the shared Gson. The shared state is mView and materialId.
 * mView may be null, so view calls are null-safe, except in showCommission, which casts it to
 * GoodsDetailActivity. requestTbkInfo and setForward both end in fetchPddDetail.
 */
package com.torromex.ui.goodsdetail.presenter

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.request.ProductRequests
import com.torromex.data.FirstOrderBuTieData
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getUserInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.shakeVertically
import com.torromex.ext.subscribeIoObserveOnMain
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.net.RetrofitHolder
import com.torromex.ui.goodsdetail.Platform.CommisionType
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.calsavik.base.util.TimeManager
import java.util.UUID
import java.util.regex.Pattern
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 商品详情接口完成对象
 */
class GoodsDetailPresenter(val mView: GoodsDetailContract.View?, var materialId: String = "0") : GoodsDetailContract.Presenter {

    override fun requestGoodsDetail(itemId: String) {
    }

    /**
     * Sends the user's phone, or an empty string, with materialId, extra and pid. Only the first
     * element of the returned JSON list is used, and cbk hears of it before the view does.
     */
    override fun getGoodsInfo(platFormType: Int, itemId: String, extra: String, cbk: GoodsDetailContract.GoodsCbk?, pid:String) {
        //对返回的商品详情数据整理输出
        ApiRepository().getGoodsDetailInfo(platFormType, getUserInfo()?.getMobilePhone() ?: "", itemId, object : CommonObserver(CommonObserver.dtNewInterface) {
            override fun onSuccess(retString: String) {
                // The subclass keeps the List<GoodsDetailData> element type at runtime, so Gson
                // builds GoodsDetailData objects instead of maps.
                val mapType = GoodsDetailListTypeToken().type
                val detailData: List<GoodsDetailData> =
                        GsonHolder.getGson()?.fromJson<List<GoodsDetailData>>(retString, mapType) as List<GoodsDetailData>
                // An empty list such as "[]" is treated as an off-shelf item: the view gets an
                // empty status with the message, and cbk gets onError.
                if (detailData.firstOrNull() != null) {
                    detailData.firstOrNull()?.let {
                        cbk?.onSuccess(it)
                        mView?.showGoodsDetail(it)
                    }
                } else {
                    //没有商品数据时按下架处理
                    mView?.showPair("", "商品已下架")
                    cbk?.onError("", "商品下架")
                }

            }

            // On this path only the view is told; cbk receives no call.
            override fun onError(status: String, msg: String) {
                mView?.showPair(status, msg)
            }
        }, materialId, extra, pid)
    }

    override fun requestButie(itemID: String) {

        // The template's #id# placeholder is filled with itemID, and the other fields are sent as
        // written. For example, itemID "123" gives "id":"123".
        var multiInfo = "{\"id\":\"#id#\",\"type\":\"0\",\"f\":\"TB15fWEnNTpK1RjSZFM8qvG_Vla\"}"
        multiInfo = multiInfo.replace("#id#", itemID, false)

        ApiRepository().requestDetailHtml(
            multiInfo,
            object : CommonObserver(CommonObserver.dtString) {
                // The observer type dtString delivers the reply as raw HTML text.
                override fun onSuccess(retString: String) {
                    //解析HTML要分析里面的图片地址
                    try {
                        // Each match runs from "//img" up to, but not including, the next "<". So
                        // "x //img/a.jpg <br>" yields "//img/a.jpg ", and trim then drops the
                        // trailing space.
                        val regex = "//img[^<]+"
                        //解析匹配所有图片地址
                        val pattern = Pattern.compile(regex)
                        val matcher = pattern.matcher(retString)
                        val picList = ArrayList<String>()
                        var src: String
                        // find() walks the non-overlapping matches in document order, so picList
                        // keeps the page's image order.
                        while (matcher.find()) {
                            src = matcher.group(0)
                            src = src.trim()
                            picList.add(src)
                        }

                        // With no matches the view is left unchanged rather than given an empty
                        // list.
                        if (picList.isNotEmpty()) {
                            mView?.showImages(picList)
                        }

                    } catch (e: Exception) {
                        // Failures are only logged, and neither view nor callback is notified.
                        LogUtils.logError(this, "doGetGoodsDetailInfoPictures", "m2" + e.message)
                    }

                }

                override fun onError(status: String, msg: String) {
                }
            })
    }

    /**
     * Receives the TbkForward built from the loaded detail, or null when PddDetailObserver reports
     * an error.
     */
    interface PddDetailCbk{
        fun onDetailLoaded(forward: TbkForward?)
    }

    fun fetchPddDetail(pid: String, itemID: String, searchId:String, productType:Int, goodsSign:String, cbk: PddDetailCbk?=null){
        // A fresh random Guid per call goes into both the body and the URL signature.
        val addrId: String = UUID.randomUUID().toString()
        // The same timestamp string is used in the body, the signature and the API call, so all
        // three agree.
        val time = TimeManager.getInstance().currentTimeMillis().toString()
        val userToken =  AppPrefs.getInstance().loginToken
        val paramObj = JSONObject()
        val mobilePhone = getUserInfo()?.getMobilePhone() ?: ""
        paramObj.put("ItemId", itemID)
        paramObj.put("SearchId", searchId)
        paramObj.put("GoodsSign", goodsSign)

        paramObj.put("Timestamp", time)
        paramObj.put("Guid", addrId)
        paramObj.put("Pid", pid)

        paramObj.put("UserToken", AppPrefs.getInstance().loginToken)
        paramObj.put("ProductType", productType)
        // 手机号无法转为数字时按0上传
        var phone = 0L
        // A phone that is empty or not numeric, for example "", throws here and leaves 0. A value
        // of "123" is sent as the number 123.
        try {
            phone = mobilePhone.toLong()
        } catch (e: Exception) {
        }
        paramObj.put("MobilePhone", phone)
        // This exact string is both the request body and the input to buildSignedUrl, so the body
        // must not change after signing.
        val postBody = paramObj.toString()
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), postBody)
        val verifyurl = buildSignedUrl(SharkApp.getAppContext(), time, addrId, "https://app.mallhost.example/plus/PddMall/Detail/999999", postBody)
        // The triple from getAppInfo is passed unchanged as the last three arguments of
        // getPddDetail.
        val (m, guid, t) = ProductRequests.instance.getAppInfo()
        val api = RetrofitHolder.getApi()

        // PddDetailObserver receives this presenter so it can reach mView, together with cbk and
        // the requested itemID.
        api.getPddDetail(requestBody, userToken, time, verifyurl, m, guid, t).subscribeIoObserveOnMain(
        PddDetailObserver(this, cbk, itemID, CommonObserver.dtNewInterface))
    }


    /**
     * A null goodsID makes this a no-op, and a null searchId is sent as "". No callback is passed,
     * so only the view sees the result.
     */
    override fun requestTbkInfo(goodsID: String?, pid:String, searchId:String?, productType:Int, goodsSign: String) {
        goodsID ?: return
        fetchPddDetail(pid, goodsID, searchId ?: "", productType, goodsSign)
    }


    //拉取店铺信息，不关心返回值
    override fun requestShopInfo(source: String, link: String) {
        val jsonObject = JSONObject()
        jsonObject.put("ItemSource", source)
        jsonObject.put("Link", link)
        // buildSignedRequest on the endpoint string returns the body, the post value and the guest
        // flag, which lookDayShop takes in that order.
        val (requestBody, post, isguest) = "https://app.mallhost.example/plus/DayShop/LookDayShop".buildSignedRequest(jsonObject)
        ApiRepository().lookDayShop(post, isguest, requestBody, ForwardObserver(CommonObserver.dtNewInterface))
    }

    /**
     * A null forward is ignored. Otherwise the detail is fetched again from the forward's fields,
     * with itemId stringified and a null searchId turned into "".
     */
    override fun setForward(forward: TbkForward?) {
        forward ?: return
        fetchPddDetail(forward.pid, forward.itemId.toString(), forward.searchId.orEmpty(),
                forward.productType, forward.goodsSign)
    }

    /**
     * Posts price, commission, item and source. The parsed FirstOrderBuTieData goes to the view
     * first and then to cbk.
     */
    override fun queryGoodsButie(data: TbkForward, cbk: GoodsDetailContract.ButieQueryCbk?) {
        LogUtils.logInfo(this, "goodsdetail", "请求补贴信息：${data.payPrice}====${data.userCommission}")
        val jsonObject = JSONObject()
        jsonObject.put("PayPrice", data.payPrice)
        jsonObject.put("CommissionByOrder", data.commissionByOrder)
        // When source equals PLATFORM_JD's cName, clickUrl is sent as ItemId; any other source
        // sends itemId as a string.
        jsonObject.put("ItemId", if (data.source == Platform.PLATFORM_JD.cName) data.clickUrl else data.itemId.toString())
        jsonObject.put("Source", data.source)
        val (requestBody, post, isguest) = "https://app.mallhost.example/plus/activity/firstSubsidy".buildSignedRequest(jsonObject)
        ApiRepository().getFirstSubsidy(post, isguest, requestBody, object : CommonObserver(CommonObserver.dtNewInterface) {
            override fun onSuccess(retString: String) {
                try {
                    val jsonString: FirstOrderBuTieData? = GsonHolder.getGson()
                            ?.fromJson(retString, FirstOrderBuTieData::class.java)
                    // A null parse result, as Gson returns for an empty body, reaches neither the
                    // view nor cbk, and onFinish is not called.
                    jsonString?.let {
                        mView?.showFirstOrderBuTie(jsonString)
                        cbk?.onButieResult(jsonString)
                    }
                } catch (e: Exception) {
                    // A parse failure is reported as status "-1". cbk.onFinish is called only on
                    // this path and on the error path.
                    mView?.showShareInfo("-1", "json parse err")
                    cbk?.onFinish()
                }
            }

            override fun onError(status: String, msg: String) {
                mView?.showShareInfo(status, msg)
                cbk?.onFinish()
            }

        }
        )
    }

    //显示预估返和补贴金额，金额都为空或为零时不显示
    //返回补贴布局的晃动动画
    fun showCommission(commision: String, m2: String, type: Int): ObjectAnimator? {
        // The labels and amounts are set by looking up views on the activity directly, so mView
        // must be a GoodsDetailActivity.
        val activity = mView as GoodsDetailActivity
        val type1 = "预估返"
        val type2 = "平台补贴"
        val type3 = "社群福利"
        // Returns null and leaves the layout untouched when both amounts are empty or zero. For
        // example, "0" and "" stop here, while "0" and "1.5" continue.
        if (commision.isEmptyOrZero() && m2.isEmptyOrZero()) {
            return null
        }

        // NOMAL shows estimated rebate and platform subsidy, SQMD shows estimated rebate and
        // community welfare, and SDBT shows commission and platform subsidy. Any other type keeps
        // the current labels.
        if (type == CommisionType.NOMAL.type) {
            activity.findViewById<TextView>(R.id.m1Text).text = type1
            activity.findViewById<TextView>(R.id.m2Text).text = type2

        } else if (type == CommisionType.SQMD.type) {
            activity.findViewById<TextView>(R.id.m1Text).text = type1
            activity.findViewById<TextView>(R.id.m2Text).text = type3
        } else if (type == CommisionType.SDBT.type) {
            activity.findViewById<TextView>(R.id.m1Text).text = "佣金"
            activity.findViewById<TextView>(R.id.m2Text).text = type2
        }

        // This layout is made visible here and is also the target of the returned shakeVertically
        // animator, built with 1000 and 10f.
        val butieLayout = activity.findViewById<View>(R.id.butieLayout)
        butieLayout.visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.curCommision).text = commision
        // Both amounts are shown exactly as passed in, without formatting.
        activity.findViewById<TextView>(R.id.curBt).text = m2


        //摇晃动画
        return butieLayout.shakeVertically(1000, 10f)
    }
}
