/*
 * Fetches a user's order records and single-item goods details through ApiRepository, and passes
 * the parsed results to the view or to a callback. One OrderData reply feeds two view methods: the
 * order list and the fee stats. Goods details arrive as a JSON array, and only its first element
 * is used.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.biz.ApiRepository
import com.torromex.data.GoodsDetailData
import com.torromex.data.OrderData
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.OrderRecordContract
import okhttp3.RequestBody

class OrderRecordPresenter (private val view: OrderRecordContract.View? = null): OrderRecordContract.Presenter{
    override fun getRecordList(requestBody: RequestBody,
                               ts:String,
                               sign:String,
                               page:Int,
                               size:Int,
                               type:Int,
                               source: String,
                               flag:Int) {
        ApiRepository().getOrders(type, page,  size, ts,  sign, requestBody ,source, flag,object : CommonObserver(CommonObserver.defaultType){
            override fun onSuccess(retString: String) {
                LogUtils.log(this, retString)
                // If gson is missing or the reply parses to null, neither view method runs and no
                // failure is reported.
                val data = GsonHolder.gson?.fromJson(retString, OrderData::class.java)
                if (data != null) {
                    view?.getRecordSuccess(data.orderEntityBos)
                    view?.getTabsSuccess(data.userOrderStatFee)
                }
            }

            override fun onError(status: String, msg: String) {
                // Message comes before status here, the reverse of the observer's own parameter
                // order.
                view?.getRecordFail(msg, status)
            }
        } )
    }

    fun loadGoodsDetail(type: Int,phone: String,itemId:String,callback:(detailEntity:GoodsDetailData)->Unit){
        ApiRepository().getGoodsDetailInfo(type,phone,itemId, GoodsDetailObserver(callback, CommonObserver.defaultType),pageFrom = "")

    }

    class GoodsDetailObserver(private val getDetailCallBack:(detailEntity:GoodsDetailData)->Unit,type: Int) :CommonObserver(type){
        override fun onSuccess(retString: String) {
            val listType = object : TypeToken<List<GoodsDetailData>>() { }.type
            // The cast throws if gson is null or the reply parses to null.
            val goodsList = GsonHolder.gson?.fromJson<List<GoodsDetailData>>(retString,listType) as List<GoodsDetailData>
            // An empty array leaves the callback uncalled, and onError below does nothing, so
            // callers get no signal in either case.
            goodsList.firstOrNull()?.apply {
                getDetailCallBack.invoke(this)
            }
        }

        override fun onError(status: String, msg: String) {
        }
    }
}
