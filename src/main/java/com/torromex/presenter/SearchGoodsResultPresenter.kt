/*
 * Runs product searches for the search-result screen and hands each page back as a list of
 * TbkForward through a callback. getSearchList picks a backend by platform: a signed union query,
 * JD, Taobao/Tmall or PDD, or, for any-platform search, a third-party search whose hits are
 * resolved into full product data. That resolution either sends one batch to CollectPresenter or
 * fires one detail request per hit. In the per-hit path, totalCount, completedCount and results
 * are shared across the pending requests, and onSubRequestDone fires the callback once they all
 * finish. The presenter also keeps the PDD ListId between pages and a "|"-joined keyword history
 * in AppPrefs.
 */
package com.torromex.presenter

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.calsavik.base.util.TimeManager
import com.torromex.api.IApi
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.request.ProductRequests
import com.torromex.data.GoodsDetailData
import com.torromex.data.MmmSearchData
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsSort
import com.torromex.data.enums.Platform
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getUserInfo
import com.torromex.ext.safeSubstring
import com.torromex.ext.subscribeIoObserveOnMain
import com.torromex.ext.toHttpUrl
import com.torromex.fragment.SearchGoodsResultFragment
import com.torromex.logging.LogUtils
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.net.RetrofitHolder
import com.torromex.presenter.contract.CollectContract
import com.torromex.presenter.contract.SearchGoodsResultContract
import com.torromex.ui.goodsdetail.presenter.GoodsDetailPresenter
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The view is nullable and defaults to null, so getJdData can build a throwaway instance only for
 * its JD search; that instance has its own searchSource and listId.
 */
class SearchGoodsResultPresenter(private val view: SearchGoodsResultContract.View? = null) :
    SearchGoodsResultContract.Presenter {

    //搜索任意商品时用，个数和完成个数
    private var totalCount = 0
    private var completedCount = 0
    /**
     * Product already shown in the guess-you-like area, read from the fragment in
     * handleMmmResults; final results matching it are dropped.
     */
    private var guessData: TbkForward? = null
    /**
     * Chooses the backend for Platform.PLATFORM_ANY searches; it starts as ZTK until
     * setSearchSource changes it.
     */
    private var searchSource = SearchAnySource.ZTK
    /**
     * Collects converted products from the per-item detail requests in the order they finish, not
     * in the order of the search hits.
     */
    private var results: MutableList<TbkForward> = mutableListOf()
    //1 = 批量 0 = 单个
    private var searchMode = 1
    /**
     * PDD list cursor sent as ListId in each PDD request and replaced after a non-empty page, so
     * later pages continue the same list; empty until the first such page.
     */
    private var listId = ""
    /**
     * Loaded once from AppPrefs when the presenter is built; saveKeyword updates it and writes it
     * back.
     */
    private var keywordHistory = AppPrefs.instance.searchGoodsHistory
    private val separator = "|"


    /**
     * 获取商品搜索列表
     * @pid 联盟广告位Id
     * @isCoupon 是否筛选有券商品
     * [keyWord] 关键词
     */
    override fun getSearchList(pid: String, type: Int, isCoupon: Boolean, platform: Platform, pageNo: Int, pageSize: Int,
        keyWord: String, sort: String, from: Int, guessLike: Boolean,
        callback: (List<TbkForward>) -> Unit
    ) {
        // A missing user or phone becomes "", which the union and PDD paths then turn into 0.
        val mobilePhone = getUserInfo()?.mobilePhone ?: ""
        // Any other Platform value falls to the empty else branch and returns without ever calling
        // callback.
        when(platform){
            Platform.PLATFORM_JD -> searchJd(pid, type, isCoupon, pageNo, pageSize, keyWord, sort, mobilePhone, callback)
            Platform.PLATFORM_TM, Platform.PLATFORM_TB ->  searchMmm(mobilePhone, isCoupon, pageNo, pageSize, keyWord, sort, callback)
            Platform.PLATFORM_PDD -> searchPdd(mobilePhone, isCoupon, pageNo, pageSize, keyWord, sort, callback)
            Platform.PLATFORM_ANY -> when(searchSource){
                SearchAnySource.MMM -> fetchMmmPage(pageNo, keyWord, guessLike, sort, callback)
                SearchAnySource.ZTK -> searchUnion(mobilePhone, isCoupon, pageNo, pageSize, from, keyWord, sort, guessLike, callback)
            }
            else -> {}
        }

    }

    /**
     * 搜索联盟商品
     */
    private fun searchUnion(mobilePhone:String, isCoupon: Boolean, pageNo: Int, pageSize: Int,
        from: Int, keyWord: String, sort: String, guessLike: Boolean,
        appLoginCbk: (List<TbkForward>) -> Unit
    ){
        //参数
        val guid = UUID.randomUUID().toString()
        // The same timestamp and guid go into the JSON body and into buildSignedUrl, so the
        // signature covers exactly the body that is sent.
        val timestamp = TimeManager.getInstance().getTimestamp().toString()
        val params = JSONObject()
        params.put("IsCoupon", if(isCoupon) 1 else 0)
        params.put("PageNo", pageNo)
        params.put("PageSize", pageSize)
        params.put("From", from)
        params.put("Q", keyWord)
        params.put("Sort", sort)
        params.put("Timestamp",timestamp)
        params.put("Guid",guid)
        params.put("UserToken", AppPrefs.instance.loginToken)
        params.put("GuessLike",guessLike)
        // A non-numeric or empty phone string makes toLong throw, so the request carries 0
        // instead.
        var longMobilePhone: Long
        try {
            longMobilePhone = mobilePhone.toLong()
        }catch (e : Exception){
            longMobilePhone = 0
        }
        params.put("MobilePhone",longMobilePhone)
        val strParams = params.toString()
        // The body string strParams is built once and used for both the request and the signature,
        // so any param added after this line would not be signed.
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), strParams)
        val url = "https://service.example/TbkForward/UnionQuery/999999"
        val sign = buildSignedUrl(SharkApp.context, timestamp, guid, url, strParams)
        ApiRepository().unionQuery(requestBody,timestamp,sign, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                // Parsing runs on a background thread via doAsync, and the result is posted back
                // with uiThread; any parse failure delivers an empty list instead of throwing.
                doAsync {
                    try {
                        LogUtils.logInfo(this,"getSearchGoods","retString:$retString")
                        val retJsonObject = JSONObject(retString)
                        val products = retJsonObject.optString("Products")
                        val searchId = retJsonObject.optString("SearchId")
                        val listType = object : TypeToken<List<TbkForward>>() {}.type
                        val data = GsonHolder.gson?.fromJson<List<TbkForward>>(products, listType) as List<TbkForward>
                        // PDD items take the response-level SearchId. JD, Tmall and Taobao items
                        // with an empty clickUrl fall back to itemUrl, or to "" when that is null.
                        data.forEach {
                            if(it.source == Platform.PLATFORM_PDD.cName){
                                it.searchId = searchId
                            }else{
                                if(it.source == Platform.PLATFORM_JD.cName || it.source == Platform.PLATFORM_TM.cName ||it.source == Platform.PLATFORM_TB.cName){
                                    if(it.clickUrl.isEmpty()){
                                        it.clickUrl = it.itemUrl?:""
                                    }
                                }
                            }
                        }
                        uiThread {
                            appLoginCbk(data)
                        }
                    }catch (e : Exception){
                        uiThread {
                            appLoginCbk(ArrayList())
                        }
                    }
                }
            }

            // Network or status errors call the callback with an empty list, so the caller always
            // gets an answer for this request.
            override fun onError(status: String, msg: String) {
                appLoginCbk(ArrayList())
            }
        })
    }

    /**
     * 搜索京东商品
     */
    private fun searchJd(pid:String, type: Int, isCoupon: Boolean, pageNo: Int, pageSize: Int,
        keyWord: String, sort: String, mobilePhone:String,
        appLoginCbk: (List<TbkForward>) -> Unit
    ){
        //参数
        val guid = UUID.randomUUID().toString()
        val timestamp = TimeManager.getInstance().getTimestamp().toString()
        val params = JSONObject()
        params.put("Timestamp",timestamp)
        params.put("Guid",guid)
        params.put("UserToken", AppPrefs.instance.loginToken)
        // Only Timestamp, Guid and UserToken are signed here; the search terms go to
        // searchJdProducts as separate arguments.
        val strParams = params.toString()
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), strParams)
        val url ="https://service.example/plus/JdMall/Search/999999"
        val sign = buildSignedUrl(SharkApp.context, timestamp, guid, url, strParams)
        var orderByForPlus = ""
        var sortForPlus = ""
        //sort需要转换为排序字段和排序方式
        if(sort != GoodsSort.DEFAULT.type) {
            if(sort == GoodsSort.PRICE_ASC.type || sort == GoodsSort.PRICE_DES.type){
                orderByForPlus = sort.safeSubstring(sort.indexOf("_") + 1, sort.length)
                sortForPlus = "price"
            }else if(sort == GoodsSort.SALES_DES.type || sort == GoodsSort.SALES_ASC.type){
                orderByForPlus = sort.safeSubstring(sort.indexOf("_") + 1, sort.length)
                sortForPlus = "inOrderCount30Days"
            }
        }
        ApiRepository().searchJdProducts(pid, type, isCoupon, pageNo, pageSize, keyWord,
            sortForPlus, orderByForPlus, timestamp, sign, requestBody, mobilePhone,object : CommonObserver(CommonObserver.defaultType) {
                override fun onSuccess(retString: String) {
                    doAsync {
                        try {
                            LogUtils.logInfo(this,"searchGoodsByJD","retString:$retString")
                            val retJsonObject = JSONObject(retString).optJSONArray("JdProducts").toString()
                            val listType = object : TypeToken<List<TbkForward>>() {}.type
                            val data = GsonHolder.gson?.fromJson<List<TbkForward>>(retJsonObject, listType) as List<TbkForward>
                            // The clickUrl overwrite runs on the UI thread, just before delivery,
                            // and always replaces clickUrl with itemUrl, or "" when itemUrl is
                            // null.
                            uiThread {
                                data.forEach {
                                    it.clickUrl = it.itemUrl?:""
                                }
                                appLoginCbk(data)
                            }
                        }catch (e : Exception){
                            uiThread {
                                appLoginCbk(ArrayList())
                            }
                        }
                    }

                }

                override fun onError(status: String, msg: String) {
                    appLoginCbk(ArrayList())
                    LogUtils.logInfo(this,"searchGoodsByJD","status:${status}_msg:${msg}")
                }
            })
    }

    /**
     * 搜索淘宝、天猫商品
     * [useOwnPid] 是否使用应用自身的pid
     */
    private fun searchMmm(mobilePhone:String, isCoupon: Boolean, pageNo: Int, pageSize: Int, keyWord: String, sort: String,
        appLoginCbk: (List<TbkForward>) -> Unit ){
        // These two fixed values are passed straight through to getDgMaterialOptional together
        // with the adzone id from AlibcManager.
        val useOwnPid = true
        val qualification = 2
        ApiRepository().getDgMaterialOptional(mobilePhone, isCoupon, AlibcManager.getAdzoneId(), useOwnPid, pageNo, pageSize, qualification, keyWord,sort,object: CommonObserver(CommonObserver.defaultType){
            override fun onError(status: String, msg: String) {
                appLoginCbk(ArrayList())
                LogUtils.logInfo(this,"retgetSearchGoodsString","status:${status}_msg:${msg}")
            }

            // Unlike the other searches, parsing happens inline in the observer callback, without
            // doAsync or a try/catch.
            override fun onSuccess(retString: String) {
                LogUtils.logInfo(this,"getSearchGoods","retString:$retString")
                val retJsonObject = JSONObject(retString).optString("ResultList")
                val listType = object : TypeToken<List<TbkForward>>() {}.type
                val data = GsonHolder.gson?.fromJson<List<TbkForward>>(retJsonObject, listType) as List<TbkForward>
                data.forEach {
                    if(it.clickUrl.isEmpty()){
                        it.clickUrl = it.itemUrl?:""
                    }
                }
                appLoginCbk(data)
            }
        })
    }

    /**
     * 搜索拼多多商品
     */
    private fun searchPdd(mobilePhone: String, isCoupon: Boolean, pageNo: Int, pageSize: Int, keyWord: String, sort: String,
        appLoginCbk: (List<TbkForward>) -> Unit ){
        val guid = UUID.randomUUID().toString()
        val timestamp = TimeManager.getInstance().getTimestamp().toString()
        val userToken = AppPrefs.instance.loginToken
        // Each GoodsSort constant (price, sales, coupon, ascending or descending) is mapped to the
        // numeric SortType expected by the PDD endpoint; DEFAULT and any unmatched sort string
        // leave 0.
        var orderByOfPDD = 0
        if(sort != GoodsSort.DEFAULT.type) {
            when (sort) {
                GoodsSort.PRICE_ASC.type -> {
                    orderByOfPDD = 3
                }
                GoodsSort.PRICE_DES.type -> {
                    orderByOfPDD = 4
                }
                GoodsSort.SALES_ASC.type -> {
                    orderByOfPDD = 5
                }
                GoodsSort.SALES_DES.type -> {
                    orderByOfPDD = 6
                }
                GoodsSort.COUPON_ASC.type -> {
                    orderByOfPDD = 7
                }
                GoodsSort.COUPON_DES.type -> {
                    orderByOfPDD = 8
                }
            }
        }

        val params = JSONObject();
        params.put("Keyword", keyWord)
        params.put("PageNo", pageNo)
        params.put("PageSize", pageSize)
        params.put("SortType", orderByOfPDD)
        params.put("WithCoupon", isCoupon)
        params.put("ListId", listId)
        params.put("Timestamp",timestamp)
        params.put("Guid",guid)
        // Pid is the fixed placeholder "Pid_Search", the same value used by the any-platform
        // detail lookups below.
        params.put("Pid","Pid_Search")
        params.put("UserToken", AppPrefs.instance.loginToken)
        var longMobilePhone : Long
        try {
            longMobilePhone = mobilePhone.toLong()
        }catch (e : Exception){
            longMobilePhone = 0
        }
        params.put("MobilePhone",longMobilePhone)
        val strParams = params.toString()
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), strParams)
        val url ="https://service.example/plus/PddMall/Search/999999"
        val sign = buildSignedUrl(SharkApp.context, timestamp, guid, url, strParams)
        // The destructuring takes versionName, packageName and channel in component order from
        // getAppInfo, and they are sent as separate arguments to searchPddProducts.
        val (versionName, packageName, channel) = ProductRequests.instance.getAppInfo()
        // This request calls IApi through RetrofitHolder directly, not ApiRepository, and
        // subscribeIoObserveOnMain controls which threads the call and the observer run on.
        val retrofitBuilder = RetrofitHolder.getRetrofit("https://service.example").create(IApi::class.java)
        retrofitBuilder.searchPddProducts(requestBody, userToken, timestamp, sign, packageName, versionName, channel)
            .subscribeIoObserveOnMain(object : CommonObserver(CommonObserver.defaultType){
                override fun onSuccess(retString: String) {
                    doAsync {
                        try {
                            LogUtils.logInfo(this,"getSearchGoods","retString:$retString")
                            val retJsonObject = JSONObject(retString)
                            val products = retJsonObject.optString("Products")
                            // This local listId shadows the field, which is why the write below
                            // uses this@SearchGoodsResultPresenter.
                            val listId = retJsonObject.optString("ListId")
                            val searchId = retJsonObject.optString("SearchId")
                            val listType = object : TypeToken<List<TbkForward>>() {}.type
                            val data = GsonHolder.gson?.fromJson<List<TbkForward>>(products, listType) as List<TbkForward>
                            // Every returned item is tagged as PDD and given the page's SearchId,
                            // whatever the response itself says about the source.
                            data.forEach {
                                it.searchId = searchId
                                it.source = Platform.PLATFORM_PDD.cName
                            }
                            uiThread {
                                appLoginCbk(data)
                            }
                            // The cursor is replaced only when the page had products and a ListId,
                            // so an empty page keeps the previous cursor. The write happens on the
                            // doAsync thread after the callback has been posted.
                            if(data.isNotEmpty() && listId.isNotEmpty()){
                                this@SearchGoodsResultPresenter.listId = listId
                            }
                        }catch (e : Exception){
                            uiThread {
                                appLoginCbk(ArrayList())
                            }
                        }

                    }
                }
                override fun onError(status: String, msg: String) {
                    appLoginCbk(ArrayList())
                }
            })
    }


    /**
     * Prepends the newest keyword to the "|"-joined history and saves it to AppPrefs; empty
     * keywords are ignored and duplicates are kept.
     */
    fun saveKeyword(keyWord: String){
        if(keyWord.isEmpty())return
        if(keywordHistory.isEmpty()){
            keywordHistory = keyWord
            AppPrefs.instance.searchGoodsHistory = keywordHistory
        }else{
            // 超过上限时去掉最旧的一条
            if(keywordHistory.split(separator).size > 9){
                keywordHistory = keywordHistory.safeSubstring(0, keywordHistory.lastIndexOf("|"))
            }
            keywordHistory = keyWord + separator + keywordHistory
            AppPrefs.instance.searchGoodsHistory = keywordHistory
        }
    }

    //搜一搜
    private fun fetchMmmPage(
        pageNo: Int, keyword: String, guessLike: Boolean, sort: String,
        appLoginCbk: (List<TbkForward>) -> Unit
    ) {
        // The sort string is mapped by substring, not exact match. "sale_num" gives "sell";
        // "price" with "asc" gives "price"; "price" with "desc" gives "price2"; anything else
        // keeps "MR". The matching Chinese sortName is sent with each.
        var sortType = "MR"
        var sortName = "手机键盘确认"
        if (sort.contains("sale_num")) {
            sortType = "sell"
            sortName = "销量排序"
        }
        if (sort.contains("price")) {
            if (sort.contains("asc")) {
                sortType = "price"
                sortName = "价格排序_上升"
            }
            if (sort.contains("desc")) {
                sortType = "price2"
                sortName = "价格排序_下降"
            }
        }
        ApiRepository().searchManmanbuyList(
            pageNo,
            keyword,
            sortType,
            sortName,
            object : CommonObserver(CommonObserver.altType) {

                override fun onError(status: String, msg: String) {
                    LogUtils.logError(this, "getSearchListByMMM", status)
                    appLoginCbk(ArrayList())
                }

                override fun onSuccess(retString: String) {
                    val retJsonObject =
                        JSONObject(retString).optJSONArray("searchData").toString()
                    val listType = object : TypeToken<List<MmmSearchData>>() {}.type
                    val data =
                        GsonHolder.gson?.fromJson<List<MmmSearchData>>(retJsonObject, listType) as List<MmmSearchData>
                    //过滤数据，只要京东、淘宝、天猫的数据
                    val filterData = data.filter {
                        // Only hits whose mall name contains one of these three mall names are
                        // kept; all others are dropped before resolution.
                        it.mall.contains("京东") || it.mall.contains("淘宝") || it.mall.contains("天猫")
                    }
                    // searchMode 0 resolves each hit with its own detail request; any other value
                    // sends one batch to the backend. guessLike decides whether the keyword is
                    // passed along.
                    if (searchMode == 0) {
                        handleMmmResults(filterData, appLoginCbk)
                    } else {
                        collectItemsInternal(
                            filterData,
                            appLoginCbk,
                            if (guessLike) keyword else ""
                        )
                    }
                }
            })
    }

    /**
     * 对搜一搜数据进行处理，根据店铺去请求对应的详情
     */
    private fun handleMmmResults(
        data: List<MmmSearchData>,
        appLoginCbk: (List<TbkForward>) -> Unit
    ) {
        // The counters and results are reset per call, and the pending requests from an earlier
        // call share the same fields; starting a new call before the last one finishes mixes the
        // two batches. Each request started below ends in onSubRequestDone.
        totalCount = data.size
        results.clear()
        completedCount = 0
        // guessData is only set when the view is a SearchGoodsResultFragment; otherwise it is null
        // and no duplicate filtering happens.
        guessData = (view as? SearchGoodsResultFragment)?.mGuessData
        for (item in data) {
            LogUtils.logError(
                this, "getSearchListByMMM",
                item.mall + ">>>" + item.title + ">>>" + item.itemid + "\n"
            )
            if (item.mall.contains("拼多多")) {
                fetchPddDetail(item.itemid, item.prourl, item.itemid, appLoginCbk)
            }
            if (item.mall.contains("京东")) {
                getJdData(item.prourl, appLoginCbk)
            }
            if (item.mall.contains("天猫") || item.mall.contains("淘宝")) {
                searchTaobao(item.itemid, appLoginCbk)
            }
        }

    }

    /**
     * 批量提交给后台，换取完整的商品数据
     */
    private fun collectItemsInternal(
        data: List<MmmSearchData>,
        appLoginCbk: (List<TbkForward>) -> Unit,
        guessLike: String
    ) {
        val params = JSONArray()
        for (item in data) {
            var goodsId = item.itemid
            val jParam = JSONObject()
            // Mall names are tested in order, so a name containing both Tmall and Taobao is tagged
            // as Tmall. PDD, Tmall and Taobao hits without itemid take it from the prourl query
            // (goods_id or id); a missing parameter or unparsable URL throws and yields "". JD
            // hits keep itemid as given, and unknown malls get source "".
            val source = when {
                item.mall.contains("拼多多") -> {
                    if (goodsId.isNullOrEmpty()) {
                        goodsId = try {
                            Uri.parse(item.prourl).getQueryParameters("goods_id")[0]
                        } catch (e: Exception) {
                            ""
                        }
                    }
                    Platform.PLATFORM_PDD.cName
                }
                item.mall.contains("天猫") -> {
                    if (goodsId.isNullOrEmpty()) {
                        goodsId = try {
                            Uri.parse(item.prourl).getQueryParameters("id")[0]
                        } catch (e: Exception) {
                            ""
                        }
                    }
                    Platform.PLATFORM_TM.cName
                }
                item.mall.contains("淘宝") -> {
                    if (goodsId.isNullOrEmpty()) {
                        goodsId = try {
                            Uri.parse(item.prourl).getQueryParameters("id")[0]
                        } catch (e: Exception) {
                            ""
                        }
                    }
                    Platform.PLATFORM_TB.cName
                }
                item.mall.contains("京东") -> Platform.PLATFORM_JD.cName
                else -> ""
            }
            jParam.put("itemId", goodsId ?: "")
            jParam.put("source", source)
            jParam.put("pid", "Pid_Search")
            params.put(jParam)
        }

        // A phone that is missing or not numeric is sent as 0L. CollectPresenter gets no view and
        // reports only through this callback.
        CollectPresenter(null)
            .getDatas(
                params,
                getUserInfo()?.mobilePhone?.toLongOrNull() ?: 0L,
                object : CollectContract.CollectDataCbk {
                    override fun onSuccess(data: List<TbkForward>) {
                        //检验一下shortTitle是否为空
                        val finalData = data.filter {
                            !it.shortTitle.isNullOrEmpty()
                        }
                        appLoginCbk(finalData)
                    }

                    override fun onFail(status: String, msg: String) {
                        appLoginCbk(ArrayList())
                    }
                }
            )
    }

    /**
     * 获取淘宝商品详情并转换为 TbkForward
     */
    private fun searchTaobao(itemId: String?, appLoginCbk: (List<TbkForward>) -> Unit) {
        // A missing phone falls back to the string "0". The detail is always converted as
        // PLATFORM_TB, even when the hit came from Tmall.
        ApiRepository().getGoodsDetailInfo(0,
            getUserInfo()?.mobilePhone ?: 0L.toString(),
            itemId ?: "", object : CommonObserver(CommonObserver.defaultType) {
                override fun onSuccess(retString: String) {
                    val listType = object : TypeToken<List<GoodsDetailData>>() {}.type
                    val data =
                        GsonHolder.gson?.fromJson<List<GoodsDetailData>>(retString, listType) as List<GoodsDetailData>
                    // Only the first detail entry is used; an empty list is logged and adds
                    // nothing, but the request still counts as done.
                    val goodsData = data.firstOrNull()
                    if (goodsData == null) {
                        LogUtils.logError(
                            this,
                            "getSearchListByMMM", "tb data is null"
                        )
                    } else {
                        val tbkForwardData =
                            GoodsDetailData.toTbkForward(goodsData, itemId ?: "", Platform.PLATFORM_TB)
                        results.add(tbkForwardData)
                    }
                    onSubRequestDone("tb", appLoginCbk)
                }

                // Errors also count as completed, so one failed item cannot stop the batch from
                // reaching its callback.
                override fun onError(status: String, msg: String) {
                    onSubRequestDone("tb", appLoginCbk)
                }
            }, "", pid = "Pid_Search")
    }

    /**
     * 通过京东搜索取第一个商品
     */
    private fun getJdData(prourl: String?, appLoginCbk: (List<TbkForward>) -> Unit) {
        // Looks the hit up again through a JD search, using prourl converted by toHttpUrl as the
        // keyword and asking for one result on page 1, then keeps the first product found.
        SearchGoodsResultPresenter().getSearchList(

            "Pid_Search",type = 0,isCoupon = false,
            platform = Platform.PLATFORM_JD,pageNo = 1,pageSize = 1,
            keyWord = prourl.toHttpUrl(),sort = "" ) { list ->
            val jdData = list.firstOrNull()
            if (jdData != null) {
                results.add(jdData)
            }
            if (list.isEmpty()) {
                LogUtils.logError(this, "getSearchListByMMM", "jd resp is null or empty")
            }
            onSubRequestDone("jd", appLoginCbk)
        }
    }

    /**
     * 处理pdd的结果,
     */
    private fun fetchPddDetail(
        rawItemId: String?,
        prourl: String?,
        pageListId: String?,
        appLoginCbk: (List<TbkForward>) -> Unit
    ) {
        // When itemid is empty, the id is taken from the first goods_id query parameter of prourl.
        val itemId = if (rawItemId.isNullOrEmpty()) {
            Uri.parse(prourl).getQueryParameters("goods_id")[0]
        } else {
            rawItemId
        }
        val goodsDetailPresenter = GoodsDetailPresenter(null)
        // The caller passes item.itemid as pageListId, so the PDD detail request receives the item
        // id in that slot too.
        goodsDetailPresenter.fetchPddDetail(
            "Pid_Search",
            itemId,
            "",
            0,
            pageListId ?: "",
            cbk = object : GoodsDetailPresenter.PddDetailCbk {
                override fun onDetailLoaded(forward: TbkForward?) {
                    if (forward == null) {
                        LogUtils.logError(
                            this,
                            "getSearchListByMMM", "pdd resp data is null"
                        )
                    } else {
                        results.add(forward)
                    }
                    onSubRequestDone("pdd", appLoginCbk)
                }
            })
    }

    /**
     * 处理每一个环节的请求结束
     */
    private fun onSubRequestDone(sourceStr: String, appLoginCbk: (List<TbkForward>) -> Unit) {
        // Completion is detected by count, not by which request finished. With three hits, the
        // callback fires once, on the third call, with whatever results arrived.
        completedCount++
        LogUtils.logError(
            this,
            "getSearchListByMMM", "$completedCount=$sourceStr=$totalCount"
        )
        if (completedCount == totalCount) {
            // Results matching the guess-you-like product by itemId or by itemUrl are removed; the
            // filtered list is cast back to MutableList and stored in results.
            if (guessData != null) {
                //需要检查一遍，把跟猜你喜欢里重复的数据去掉
                results = results.filterNot { resultData ->
                    resultData.itemId == guessData!!.itemId || resultData.itemUrl == guessData!!.itemUrl
                } as MutableList<TbkForward>

            }
            LogUtils.logError(
                this,
                "getSearchListByMMM", "callback"
            )
            appLoginCbk(results)
        }
    }

    /**
     * Sets the backend used by later PLATFORM_ANY searches; it does not affect a search that is
     * already running.
     */
    fun setSearchSource(type: SearchAnySource) {
        this.searchSource = type
    }


    /**
     * MMM routes to fetchMmmPage and ZTK routes to searchUnion in getSearchList.
     */
    enum class SearchAnySource {
        MMM, ZTK
    }

}
