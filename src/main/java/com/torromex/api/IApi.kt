/*
 * Declares, as a Retrofit service interface, the HTTP requests the app can send: most go by
 * absolute URL to one main backend host, a few go to outside hosts, and some take their whole URL
 * at call time. Retrofit builds each request from the annotations, percent-encoding query values,
 * adding headers and passing RequestBody bodies through unchanged. Most backend calls pair an
 * Authorization token with ts and sign query values and a package, v and qid trio, all computed by
 * the caller. Return types pick the call adapter: Observable needs the RxJava 2 adapter, Deferred
 * a coroutine adapter, and Call none.
 */
package com.torromex.api

import com.torromex.data.RetDataType_3
import com.torromex.data.RetDataType_New

import io.reactivex.Observable

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit.create(IApi::class.java) builds the implementation, and unless eager validation is on,
 * each method's annotations are parsed on its first call, so a broken annotation surfaces then as
 * an IllegalArgumentException. Every Observable here is cold: each subscription sends a new
 * request, so subscribing twice hits the server twice. With Observable<ResponseBody>, a non-2xx
 * status arrives as an HttpException error; with Observable<Response<ResponseBody>>, it arrives as
 * a normal Response whose isSuccessful is false.
 */
interface IApi {

    /**
     * The path begins with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path the base URL carries; it is the only fixed path in this interface that is not
     * absolute. pid (Long) and access (Int) go out as decimal text, for example pid 12 and access
     * 1 give pid=12&access=1. The returned Call can be executed once; clone() gives a fresh one
     * for a retry.
     */
    @POST("/TaoCoupon/taocoupon/365/999999")
    fun createTaoCoupon(@Query("machineCode") machineCode: String, @Query("pid") pid: Long,
                        @Query("access") access: Int, @Query("package") packageName: String,
                        @Query("v") version: String, @Query("qid") channel: String): Call<ResponseBody>?

    @GET("https://app.rebate.example/authcode/image/999999")
    fun getAuthCodeImage(@Query("deviceId") deviceId: String, @Query("package") packageName: String, @Query("v") version: String, @Query("qid") channel: String): Observable<ResponseBody>


    @POST("http://www.bugreport.example:8888/bug/logReport/")
    @FormUrlEncoded
    fun reportLog(@Field("device_type") deviceType: String,@Field("app_id") appId: String,@Field("version") versionName: String,
                  @Field("os_version") osVersion: String,@Field("model_name") model: String,@Field("error_level") errorLevel: String,
                  @Field("user_name") userName: String,@Field("log_detail") log: String): Observable<ResponseBody>

    /**
     * text and url travel as query values, so Retrofit percent-encodes them and a url holding its
     * own query stays a single value, for example x=1&y=2 is sent as Url=x%3D1%26y%3D2. The call
     * is an unsigned GET that carries only the package, v and qid trio besides these two values.
     */
    @GET("https://app.rebate.example/TbkForward/TpwdCreate/999999")
    fun createTpwd(@Query("Text") text: String, @Query("Url") url: String, @Query("package") packageName: String,
                        @Query("v") version: String, @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * cacheTags is sent as If-None-Match, and under HTTP rules the server may then answer 304 with
     * no body when the tag still matches. Returning Response keeps the status and headers, so the
     * caller can tell a 304 from a fresh 200 and read any new ETag header for the next call. A 304
     * is not isSuccessful, so body() is null and the data has to come from whatever the caller
     * stored earlier.
     */
    @GET("https://app.rebate.example/plus/UnionProduct/MasterMaterials/999999")
    fun getMasterMaterials(@Query("package") packageName: String, @Query("v") version: String, @Query("qid") channel: String,
                           @Header("If-None-Match") cacheTags: String): Observable<Response<ResponseBody>>

    /**
     * 获取qq的个人信息
     */
    @GET("https://graph.qq.com/oauth2.0/me")
    @Headers("Cache-Control: no-cache")
    fun getQqMe(@Query(value = "access_token") qqToken: String, @Query("unionid") withUnionId: String): Observable<ResponseBody>

    /**
     * This is the first of the signed calls. ermesId is a prebuilt RequestBody that is posted as
     * is, token goes in Authorization, and ts and sign are query values the caller works out
     * beforehand. The token and the five query parameters are all Strings, so a swapped positional
     * argument still compiles and sends the wrong value; named arguments keep them apart.
     */
    @POST("https://app.rebate.example/plus/activity/SharerInfo")
    fun getSharerInfo(@Body ermesId: RequestBody, @Header("Authorization") token: String,
                      @Query("ts") ts: String, @Query("sign") sign: String,
                      @Query("package") packageName: String, @Query("v") version: String,
                      @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uses the body-first signed layout: body, token, ts, sign, package, v, qid. Retrofit appends
     * query parameters in declaration order, so the URL ends in ?ts=…&sign=…&package=…&v=…&qid=….
     * Anything the search needs beyond these goes in the body.
     */
    @POST("https://app.rebate.example/plus/PddMall/Search/999999")
    fun searchPddProducts(@Body body:RequestBody, @Header("Authorization") token: String ,
                          @Query("ts") ts: String, @Query("sign") sign: String,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Has exactly the same parameters and types as searchPddProducts; only the path differs, so
     * both can be fed by the same body, token and signature values the caller builds.
     */
    @POST("https://app.rebate.example/plus/PddMall/PromotionUrl/999999")
    fun getPddPromotionUrl(@Body body:RequestBody,@Header("Authorization") token: String,
                       @Query("ts") ts: String,@Query("sign") sign: String,
                       @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * The reply comes back as a raw ResponseBody that the caller decodes itself. Reading it with
     * string() consumes and closes it; a body that is left unread should be closed so the
     * connection can be reused.
     */
    @POST("https://app.rebate.example/plus/PddMall/Detail/999999")
    fun getPddDetail(@Body body:RequestBody,@Header("Authorization") token: String,
                           @Query("ts") ts: String,@Query("sign") sign: String,
                           @Query("package") packageName: String, @Query("v") version: String,
                           @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Declares v before package, unlike the methods around it. Callers therefore pass the version
     * fifth and the package name sixth, and the URL lists v=… before package=…. Swapping the two
     * still compiles because both are Strings.
     */
    @POST("https://app.rebate.example/plus/PddMall/Products/999999")
    fun getPddProducts(@Body body:RequestBody,@Header("Authorization") token: String,
                           @Query("ts") ts: String,@Query("sign") sign: String,
                           @Query("v") version: String, @Query("package") packageName: String,
                           @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts the caller's body to the Share path under OrderHelp with the usual token, ts, sign and
     * package, v, qid values.
     */
    @POST("https://app.rebate.example/OrderHelp/Share")
    fun postOrderHelpShare(@Body body:RequestBody, @Header("Authorization") token: String ,
                          @Query("ts") ts: String, @Query("sign") sign: String,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the bare OrderHelp path, which is also the prefix that postOrderHelpShare and
     * postHelpLog extend; the three differ only in path.
     */
    @POST("https://app.rebate.example/OrderHelp")
    fun postOrderHelp(@Body body:RequestBody, @Header("Authorization") token: String ,
                           @Query("ts") ts: String,@Query("sign") sign: String,
                           @Query("package") packageName: String, @Query("v") version: String,
                           @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the HelpLog path under OrderHelp. The parameter order matches postOrderHelp, so
     * callers can share argument-building code between the two.
     */
    @POST("https://app.rebate.example/OrderHelp/HelpLog")
    fun postHelpLog(@Body body:RequestBody, @Header("Authorization") token: String ,
                      @Query("ts") ts: String,@Query("sign") sign: String,
                      @Query("package") packageName: String, @Query("v") version: String,
                      @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reports a product click through the signed body-first layout. Even if the caller ignores the
     * reply, the ResponseBody it gets should still be consumed or closed to release the
     * connection.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/UploadProductClick")
    fun uploadProductClick(@Body body:RequestBody, @Header("Authorization") token: String,
                           @Query("ts") ts: String, @Query("sign") sign: String,
                           @Query("package") packageName: String, @Query("v") version: String,
                           @Query("qid") channel: String): Observable<ResponseBody>



    /**
     * Batch request whose item list can only travel in the body, since the only query values are
     * the signature and the package, v and qid trio; getProductsBatch has the same shape under a
     * different path.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/GetProductsVideoBatch")
    fun getProductsVideoBatch(@Body body:RequestBody, @Header("Authorization") token: String,
                               @Query("ts") ts: String,@Query("sign") sign: String,
                               @Query("package") packageName: String, @Query("v") version: String,
                               @Query("qid") channel: String): Observable<ResponseBody>


    /**
     * Puts ts and sign first, then token, then body. Retrofit binds arguments by annotation, so
     * the request matches the body-first methods, but the query string starts ts, sign and callers
     * must follow this declared order.
     */
    @POST("https://app.rebate.example/plus/activity/ActivitiesAlert")
    fun getActivitiesAlert(@Query("ts") ts: String,@Query("sign") sign: String, @Header("Authorization") token: String,@Body body:RequestBody,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Converts a link through the backend. The link to convert can only be in the body, because
     * the method has no query value of its own for it.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/TransformCouponLink")
    fun transformCouponLink(@Body body:RequestBody, @Header("Authorization") token: String,
                            @Query("ts") ts: String, @Query("sign") sign: String,
                            @Query("package") packageName: String, @Query("v") version: String,
                            @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same parameter shape as getProductsVideoBatch, with the batch contents sent in the body and
     * the reply returned raw.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/GetProductsBatch")
    fun getProductsBatch(@Body body:RequestBody, @Header("Authorization") token: String,
                        @Query("ts") ts: String,@Query("sign") sign: String,
                        @Query("package") packageName: String, @Query("v") version: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uses the ts, sign, token, body order like getActivitiesAlert, so positional calls copied
     * from a body-first method would put the body where ts is expected. That mistake fails to
     * compile, because RequestBody and String differ.
     */
    @POST("https://app.rebate.example/Integral/ShareNews/999999")
    fun shareNews(@Query("ts") ts: String, @Query("sign") sign: String, @Header("Authorization") token: String, @Body body:RequestBody,
                        @Query("package") packageName: String, @Query("v") version: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the GetMemberInfo path under ShopMember. The member selection has to be in the
     * body, because only the signature and the package, v and qid trio go in the query.
     */
    @POST("https://app.rebate.example/ShopMember/GetMemberInfo/999999")
    fun getMemberInfo(@Body body:RequestBody, @Header("Authorization") token: String,
                      @Query("ts") ts: String, @Query("sign") sign: String,
                      @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Fetches circles through the signed body-first layout; paging or filtering, if any, has to be
     * encoded in the body.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/Circles/999999")
    fun getCircles(@Body body:RequestBody, @Header("Authorization") token: String,
                      @Query("ts") ts: String, @Query("sign") sign: String,
                      @Query("package") packageName: String, @Query("v") version: String,
                      @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same ts, sign, token, body order as getActivitiesAlert, with the body placed directly before
     * package. The reply is raw, so whatever the server sends back is read from the ResponseBody
     * by the caller.
     */
    @POST("https://app.rebate.example/plus/config/AppletsQrcode")
    fun getAppletsQrcode(@Query("ts") ts: String, @Query("sign") sign: String, @Header("Authorization") token: String,
                   @Body body:RequestBody,@Query("package") packageName: String, @Query("v") version: String,
                   @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Fetches the fan list with the signed body-first layout; getFansDetail later in this
     * interface uses the same layout for single entries.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/GetFansList")
    fun getFansList(@Body body:RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uploads user details in the body; the only header is Authorization, so nothing user-specific
     * travels outside the body except the token.
     */
    @POST("https://app.rebate.example/plus/user/wx")
    fun uploadWxUser(@Body body:RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the DouHuos path under Commodity using the standard signed body-first parameters.
     */
    @POST("https://app.rebate.example/plus/Commodity/DouHuos")
    fun postDouHuos(@Body body:RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Requests the user service list through the signed body-first layout and hands back the raw
     * reply.
     */
    @POST("https://app.rebate.example/plus/user/userServiceList")
    fun getUserServiceList(@Body body: RequestBody, @Header("Authorization") token: String,
                           @Query("ts") ts: String, @Query("sign") sign: String,
                           @Query("package") packageName: String, @Query("v") version: String,
                           @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reads panic-product properties; it shares the UnionProduct path prefix and parameter layout
     * with getPanicOrderInfo below.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/PanicProductProps")
    fun getPanicProductProps(@Body body: RequestBody, @Header("Authorization") token: String,
                             @Query("ts") ts: String, @Query("sign") sign: String,
                             @Query("package") packageName: String, @Query("v") version: String,
                             @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same layout as getPanicProductProps, pointed at PanicOrderInfo; the order details have to be
     * identified in the body.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/PanicOrderInfo")
    fun getPanicOrderInfo(@Body body: RequestBody, @Header("Authorization") token: String,
                          @Query("ts") ts: String, @Query("sign") sign: String,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * First of three spikeInTime calls that share one prefix and one parameter layout; this one
     * fetches the tab list.
     */
    @POST("https://app.rebate.example/plus/spikeInTime/SpikeInTimeTab")
    fun getSpikeInTimeTab(@Body body:RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Fetches the commodity list for a spike tab. With no query value for the tab, the caller must
     * put the tab choice in the body.
     */
    @POST("https://app.rebate.example/plus/spikeInTime/SpikeInTimeCommodityList")
    fun getSpikeInTimeCommodityList(@Body body:RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reserves a commodity through the same signed layout. Because Observables are cold,
     * resubscribing after an error posts the reservation again.
     */
    @POST("https://app.rebate.example/plus/spikeInTime/CommodityReserve")
    fun reserveCommodity(@Body body:RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Looks up user info by a key that has to be in the body, unlike getUserInfo, which posts to
     * the userInfo path under plus/user.
     */
    @POST("https://app.rebate.example/plus/user/userInfoByKey")
    fun getUserInfoByKey(@Body body:RequestBody, @Header("Authorization") token: String,
                           @Query("ts") ts: String, @Query("sign") sign: String,
                           @Query("package") packageName: String, @Query("v") version: String,
                           @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reads payment info under the userCash prefix, which it shares with uploadAliInfo.
     */
    @POST("https://app.rebate.example/plus/userCash/getPayInfo")
    fun getPayInfo(@Body body:RequestBody, @Header("Authorization") token: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Query("package") packageName: String, @Query("v") version: String,
                   @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Queries stock under the spikeInTime prefix; the item to check can only be named in the body.
     */
    @POST("https://app.rebate.example/plus/spikeInTime/queryStock")
    fun queryStock(@Body body:RequestBody, @Header("Authorization") token: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Query("package") packageName: String, @Query("v") version: String,
                   @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uploads account details in the body under the userCash prefix. A retry by resubscribing
     * sends the same body again.
     */
    @POST("https://app.rebate.example/plus/userCash/uploadAliInfo")
    fun uploadAliInfo(@Body body:RequestBody, @Header("Authorization") token: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Query("package") packageName: String, @Query("v") version: String,
                   @Query("qid") channel: String): Observable<ResponseBody>


    /**
     * Fetches one fan's details. The leading space inside the parameter list has no effect on the
     * request.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/GetFansDetail")
    fun getFansDetail( @Body body:RequestBody,@Header("Authorization") token: String,
                       @Query("ts") ts: String,@Query("sign") sign: String,
                       @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * The path segment keeps its lowercase first letter exactly as written, unlike
     * GetStatCommissionDetail below. URL paths are compared by the server, so changing the case
     * here changes the request.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/getPlanCommissionDetail")
    fun getPlanCommissionDetail( @Body body:RequestBody,@Header("Authorization") token: String,
                                 @Query("ts") ts: String,@Query("sign") sign: String,
                                 @Query("package") packageName: String, @Query("v") version: String,
                                 @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same layout as getPlanCommissionDetail under the GetStatCommissionDetail path; the two
     * differ only in path.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/GetStatCommissionDetail")
    fun getStatCommissionDetail( @Body body:RequestBody,@Header("Authorization") token: String,
                                 @Query("ts") ts: String,@Query("sign") sign: String,
                                 @Query("package") packageName: String, @Query("v") version: String,
                                 @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reads authorization info under the PddMall prefix with the signed body-first layout.
     */
    @POST("https://app.rebate.example/plus/PddMall/GetAuthInfo")
    fun getPddAuthInfo(@Body body:RequestBody, @Header("Authorization") token: String,
                             @Query("ts") ts: String, @Query("sign") sign: String,
                             @Query("package") packageName: String, @Query("v") version: String,
                             @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts ad details in the body. The package, v and qid parameters are written one per line,
     * but their order and annotations match the other body-first methods.
     */
    @POST("https://app.rebate.example/plus/user/postAdInfo")
    fun postAdInfo(@Body body:RequestBody, @Header("Authorization") token: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Query("package") packageName: String,
                   @Query("v") version: String,
                   @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reports that a push message was opened, with the details in the body and the same layout as
     * postAdInfo.
     */
    @POST("https://app.rebate.example/plus/user/uploadOpenPushMsg")
    fun uploadOpenPushMsg(@Body body:RequestBody, @Header("Authorization") token: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Query("package") packageName: String,
                   @Query("v") version: String,
                   @Query("qid") channel: String): Observable<ResponseBody>


    @POST("http://apapia-search-weblogic.manmanbuy.com/api/searchapi/list")
    fun searchManmanbuyList(@Query("page") page: Int,
                            @Query("key") key: String,
                            @Query("orderby") orderby: String,
                            @Query("searchClickFrom") searchClickFrom: String,
                            @Query("t") t: Long,
                            @Query("c_firstquerendate") c_firstquerendate: Long,
                            @Query("searchUUID") searchUUID: String,
                            @Query("h_spbh") h_spbh: String,
                            @Query("h_classid") h_classid: String,
                            @Query("smallclass") smallclass: String,
                            @Query("ppid") ppid: String,
                            @Query("iszy") iszy: Int,
                            @Query("isActive") isActive: Int,
                            @Query("labelcode") labelcode: String,
                            @Query("jsoncallback") jsoncallback: String,
                            @Query("username") username: String,
                            @Query("u_name") u_name: String,
                            @Query("sign") sign: String,
                            @Query("c_appver") c_appver: String,
                            @Query("c_ostype") c_ostype: String,
                            @Query("c_osver") c_osver: String,
                            @Query("c_devid") c_devid: String,
                            @Query("c_patch") c_patch: String,
                            @Query("c_devmodel") c_devmodel: String,
                            @Query("c_brand") c_brand: String,
                            @Query("c_operator") c_operator: String,
                            @Query("c_ctrl") c_ctrl: String,
                            @Query("c_win") c_win: String,
                            @Query("c_dp") c_dp: String,
                            @Query("c_safearea") c_safearea: String,
                            @Query("c_firstchannel") c_firstchannel: String,
                            @Query("c_channel") c_channel: String,
                            @Query("c_test") c_test: String,
                            @Query("token") token: String): Observable<ResponseBody>


    /**
     * Takes no arguments, so every subscription sends the identical plain-http GET to an outside
     * host and returns its raw reply for the caller to parse.
     */
    @GET("http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp")
    fun getTaobaoTimestamp():Observable<ResponseBody>

    /**
     * data is appended after the query string already fixed in the URL and is percent-encoded, for
     * example a=b&c is sent as data=a%3Db%26c. The fixed part sets type, dataType and callback for
     * jsonp, so a caller parsing this body should expect the JSON inside a callback wrapper rather
     * than bare.
     */
    @GET("https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11&appKey=YOUR_APP_KEY&t=1541515546003&sign=YOUR_SIGN&api=mtop.taobao.detail.getdesc&v=6.0&type=jsonp&dataType=jsonp&timeout=20000&callback=mtopjsonp1")
    fun getProductDescription(@Query("data") data: String):Observable<ResponseBody>

    /**
     * The fixed Cache-Control: no-cache header makes any HTTP cache revalidate with the server
     * instead of serving a stored copy. qid and versionId fill the two placeholders in order, so
     * qid abc and versionId 12 give the path Package/abc/6/12.
     */
    @GET("https://app.rebate.example/Package/{qid}/6/{versionId}")
    @Headers("Cache-Control: no-cache")
    fun getPackageInfo(@Path("qid") qid: String, @Path("versionId") versionId: Int): Observable<ResponseBody>

    /**
     * Has 16 parameters: 14 query values placed around a body and an Authorization header.
     * Retrofit writes the queries in declared order with the annotation names as written, so
     * pageIndex 2 and PageSize 20 appear as pageIndex=2&PageSize=20. isCoupon and mobilePhone come
     * last, after qid.
     */
    @POST("https://app.rebate.example/plus/JdMall/Search/999999")
    fun searchJdProducts(@Query("Pid") Pid: String,
                         @Query("productType") productType: Int,
                         @Query("pageIndex") pageIndex: Int,
                         @Query("PageSize") PageSize: Int,
                         @Query("keyword") keyword: String,
                         @Query("sortName") sortName: String,
                         @Query("sort") sort: String,
                         @Query("ts") ts: String,
                         @Query("sign") sign: String,
                         @Body body: RequestBody,
                         @Header("Authorization") token: String,
                         @Query("package") packageName: String,
                         @Query("v") version: String,
                         @Query("qid") channel: String,
                         @Query("isCoupon") isCoupon: Int,
                         @Query("mobilePhone") mobilePhone: String): Observable<ResponseBody>

    /**
     * Unsigned GET that needs no token. type and the Int pageSize are the only values besides
     * package, v and qid.
     */
    @GET("https://app.rebate.example/news/list/refresh/999999")
    fun refreshNewsList(@Query("type") type: String,
                        @Query("pageSize") pageSize: Int,
                        @Query("package") packageName: String,
                        @Query("v") version: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Unsigned GET to the same path that getUnionProductCall calls with a signature and extra
     * fields. Returning Response gives the caller the status and headers as well as the body, and
     * a non-2xx reply is emitted rather than raised as an error.
     */
    @GET("https://app.rebate.example/plus/UnionProduct/Product")
    fun getUnionProduct(@Query("Pid") Pid: String, @Query("MaterialId") materialId:Int,
                        @Query("package") packageName: String,
                        @Query("v") version: String,
                        @Query("qid") channel: String,
                        @Query("PageNo") PageNo: Int,
                        @Query("PageSize") PageSize: Int,
                        @Query("DeviceValue") deviceValue: String,
                        @Query("MobilePhone") mobilePhone: String): Observable<Response<ResponseBody>>

    /**
     * Has 15 query values. HasCoupon is a Boolean sent as true or false text, and isCoupon is a
     * separate Int, so true and 1 give HasCoupon=true&isCoupon=1. Sort and Q are Strings passed
     * through with percent-encoding.
     */
    @GET("https://app.rebate.example/plus/TbkForward/DgMaterialOptional/999999")
    fun getDgMaterialOptional(@Query("Pid") pid:String,
                              @Query("isCoupon") isCoupon: Int,
                              @Query("AdzoneId") adzoneId: String,
                              @Query("HasCoupon") hasCoupon: Boolean,
                              @Query("PageNo") pageNo: Int,
                              @Query("PageSize") pageSize: Int,
                              @Query("Platform") platform: Int,
                              @Query("Q") q: String,
                              @Query("Sort") sort: String,
                              @Query("DeviceType") deviceType: String,
                              @Query("DeviceValue")deviceValue: String,
                              @Query("package") packageName: String,
                              @Query("v") version: String,
                              @Query("qid") channel: String,
                              @Query("MobilePhone")mobilePhone: String):Observable<ResponseBody>

    /**
     * Has 20 query values. longitude and latitude are Strings here, while getNewsList takes
     * Floats, so the caller controls their exact text. package is declared before qid and v, so
     * the URL ends with package, qid, v in that order.
     */
    @GET("https://app.rebate.example/news/related/999999?")
    fun getRelatedNews(@Query("keywords") keywords: String,
                       @Query("title") title: String,
                       @Query("index") index: Int,
                       @Query("size") size: Int,
                       @Query("osversion") osVersion: String,
                       @Query("vendor") vendor: String,
                       @Query("model") model: String,
                       @Query("contentType") contentType: Int,
                       @Query("connectionType") connectionType: Int,
                       @Query("operatorType") operatorType: Int,
                       @Query("screenWidth") screenWidth: Int,
                       @Query("screenHeight") screenHeight: Int,
                       @Query("imei") imei: String,
                       @Query("androidId") androidId: String,
                       @Query("coordinateType") coordinateType: Int,
                       @Query("longitude") longitude: String,
                       @Query("latitude") latitude: String,
                       @Query("package") packageName: String,
                       @Query("qid") channel: String,
                       @Query("v") version: String):Observable<ResponseBody>

    /**
     * Has 25 query values. The Float longitude and latitude are written with Kotlin's toString, so
     * 116.4f gives 116.4 and 0f gives 0.0, while very small values switch to exponent form, for
     * example 0.00001f gives 1.0E-5. passback and adversion follow v at the end.
     */
    @GET("https://app.rebate.example/news/list/999999?")
    fun getNewsList(@Query("cateId") cateId: String,
                    @Query("clientid") clientId: String,
                    @Query("index") index: Int,
                    @Query("size") size: Int,
                    @Query("idenid") idenid: String,
                    @Query("startkey") startKey: String,
                    @Query("newkey") newkey: String,
                    @Query("idx") idx: Int,
                    @Query("osversion") osVersion: String,
                    @Query("city") city: String,
                    @Query("contentType") contentType: Int,
                    @Query("connectionType") connectionType: Int,
                    @Query("operatorType") operatorType: Int,
                    @Query("vendor") vendor: String,
                    @Query("model") model: String,
                    @Query("screenWidth") screenWidth: Int,
                    @Query("screenHeight") screenHeight: Int,
                    @Query("coordinateType") coordinateType: Int,
                    @Query("longitude") longitude: Float,
                    @Query("latitude") latitude: Float,
                    @Query("package") packageName: String,
                    @Query("qid") channel: String,
                    @Query("v") version: String,
                    @Query("passback") passback: String,
                    @Query("adversion") adVersion: String):Observable<ResponseBody>

    /**
     * Unsigned GET that carries only the package, v and qid trio, so every caller with the same
     * build values gets the same request.
     */
    @GET("https://app.rebate.example/plus/UnionProduct/GetHotWords")
    fun getHotWords(@Query("package") packageName: String,
                    @Query("v") version: String,
                    @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * The only method here with an api-version query value, set apart from v by name. The order is
     * ts, sign, token, pageSize, then the trio, and the body comes last.
     */
    @POST("https://app.rebate.example/User/friends/999999")
    fun getFriends(@Query("ts") ts: String, @Query("sign") sign: String, @Header("Authorization") token: String,
                   @Query("pageSize")  pageSize: Int,
                   @Query("package") packageName: String,
                   @Query("api-version") apiVersion: String,
                   @Query("v") version: String,
                   @Query("qid") channel: String,
                   @Body body: RequestBody):Observable<ResponseBody>

    /**
     * Unsigned GET in which clientid is the only value besides the package, v and qid trio.
     */
    @GET("https://app.rebate.example/news/category/999999?")
    fun getNewsCategories(@Query("clientid") clientId: String,
                          @Query("package") packageName: String,
                          @Query("v") version: String,
                          @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Unsigned GET that sends code and engine before the trio; both are plain Strings that
     * Retrofit percent-encodes.
     */
    @GET("https://app.rebate.example/news/hotwords/999999")
    fun getNewsHotWords(@Query("code") code: String,
                        @Query("engine") engine: String,
                        @Query("package") packageName: String,
                        @Query("v") version: String,
                        @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * getBindStatusAsync sends the same request but converts the body into RetDataType_3.
     */
    @GET("https://app.rebate.example/User/bindstatus/999999")
    fun getBindStatus( @Query("thirdPartName") thirdPartName: String,
                       @Query("uId") uid: String,
                       @Query("deviceId") deviceId: String,
                       @Query("package") packageName: String,
                       @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Unsigned paged GET, so pageIndex 1 and pageSize 20 send pageIndex=1&pageSize=20 with no
     * token attached.
     */
    @GET("https://app.rebate.example/plus/user/getGoldRushList")
    fun getGoldRushList(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int,
                    @Query("package") packageName: String,
                    @Query("v") version: String,
                    @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * MaterialId is a String here, while getUnionProduct takes it as an Int; both produce the same
     * URL text, so 42 and the string 42 send MaterialId=42. The body sits between the token and
     * ProductType, and v is declared before package.
     */
    @POST("https://app.rebate.example/plus/TbkForward/ItemInfo/999999")
    fun getItemInfo(@Query("ts") ts: String,
                    @Query("sign") sign: String,
                    @Header("Authorization") token: String,
                    @Body body: RequestBody,
                    @Query("ProductType") productType: Int,
                    @Query("MaterialId") materialId: String,
                    @Query("Platform") platform: Int,
                    @Query("ItemId") itemId: String,
                    @Query("Pid") pid: String,
                    @Query("v") version: String,
                    @Query("package") packageName: String,
                    @Query("qid") channel: String,
                    @Query("MobilePhone") mobilePhone: String):Observable<ResponseBody>
    /**
     * Unsigned GET whose only value besides the trio is deviceValue, sent with a lowercase name
     * unlike the DeviceValue used by other methods.
     */
    @GET("https://app.rebate.example/TbkForward/group/999999")
    fun getTbkGroup( @Query("deviceValue") deviceValue: String,
                     @Query("package") packageName: String,
                    @Query("v") version: String,
                     @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Pid, sceneId and rid are query values declared ahead of the body, so they come first in the
     * URL, before ts and sign.
     */
    @POST("https://app.rebate.example/plus/TbkForward/activitylink")
    fun postActivityLink(@Query("Pid") pid: String, @Query("sceneId") sceneId: String, @Query("rid") rid: String,
                         @Body body: RequestBody,
                         @Header("Authorization") token: String,
                         @Query("ts") ts: String, @Query("sign") sign: String,
                         @Query("package") packageName: String, @Query("v") version: String,
                         @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Sends the query content in the body with the usual signed layout; nothing besides the
     * signature and the trio is in the URL.
     */
    @POST("https://app.rebate.example/TbkForward/UnionQuery/999999")
    fun unionQuery(@Body body: RequestBody,
                   @Header("Authorization") token: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Query("package") packageName: String,
                   @Query("v") version: String,
                   @Query("qid") channel: String):Observable<ResponseBody>


    /**
     * Unsigned GET with only the package, v and qid trio, so the reply varies only by build values
     * and server state.
     */
    @GET("https://app.rebate.example/Ad/section/999999")
    fun getAdSection(@Query("package") packageName: String,
                     @Query("v") version: String,
                     @Query("qid") channel: String):Observable<ResponseBody>


    /**
     * url is a query value, so Retrofit percent-encodes it and any & or = inside the page address
     * stays within the single url parameter.
     */
    @GET("https://app.rebate.example/Utils/PageInfo/999999")
    fun getPageInfo( @Query("url") url: String,
                     @Query("package") packageName: String,
                     @Query("v") version: String,
                      @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Signed body-first call whose return type is written on its own line; the declared type is
     * the same Observable<ResponseBody> as its neighbours.
     */
    @POST("https://app.rebate.example/plus/user/billIncome")
    fun getBillIncome( @Body body: RequestBody,
                       @Header("Authorization") token: String,
                       @Query("ts") ts: String,@Query("sign") sign: String,
                       @Query("package") packageName: String,
                       @Query("v") version: String,
                       @Query("qid") channel: String)
            :Observable<ResponseBody>

    /**
     * Posts to the Integral path with the ts, sign, token, body order.
     */
    @POST("https://app.rebate.example/Integral/999999")
    fun postIntegral(@Query("ts") ts: String,@Query("sign") sign: String,
                     @Header("Authorization") token: String,
                     @Body body: RequestBody,
                     @Query("package") packageName: String,
                     @Query("v") version: String,
                     @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Same order and shape as postIntegral, aimed at the BackMoneyAfterActive path under CashFlow.
     * A resubscription posts the request again.
     */
    @POST("https://app.rebate.example/CashFlow/BackMoneyAfterActive/999999")
    fun backMoneyAfterActive(@Query("ts") ts: String,@Query("sign") sign: String,
                             @Header("Authorization") token: String,
                             @Body body: RequestBody,
                             @Query("package") packageName: String,
                             @Query("v") version: String,
                             @Query("qid") channel: String):Observable<ResponseBody>


    /**
     * Unsigned GET keyed only by MobilePhone plus the trio; the phone number goes into the URL as
     * a query value.
     */
    @GET("https://app.rebate.example/plus/spikeInTime/FirstSpikeInTimeData")
    fun getFirstSpikeInTimeData(@Query("MobilePhone") MobilePhone: String,
                  @Query("package") packageName: String,
                  @Query("v") version: String,
                  @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Posts to the NoobRedPackage path under CashFlow with the ts, sign, token, body order. The
     * space after the opening parenthesis has no effect.
     */
    @POST("https://app.rebate.example/CashFlow/NoobRedPackage/999999")
    fun postNoobRedPackage( @Query("ts") ts: String,@Query("sign") sign: String,
                               @Header("Authorization") token: String,
                               @Body body: RequestBody,
                               @Query("package") packageName: String,
                               @Query("v") version: String,
                               @Query("qid") channel: String):Observable<ResponseBody>

    ///tpwd解析
    @POST("https://app.rebate.example/plus/TbkForward/TpwdParse/999999")
    fun tpwdParse(@Query("ts") ts: String,
                  @Query("sign") sign: String,
                  @Header("Authorization")  token: String,
                  @Body body: RequestBody,
                  @Query("package") packageName: String,
                  @Query("v") version: String,
                  @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Reports an invite action with the details in the body, using the body-first signed layout.
     */
    @POST("https://app.rebate.example/plus/activity/uploadInviteAction")
    fun uploadInviteAction( @Body body: RequestBody,
                            @Header("Authorization") token: String,
                            @Query("ts") ts: String,@Query("sign") sign: String,
                            @Query("package") packageName: String,
                            @Query("v") version: String,
                            @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Whatever needs shortening can only be in the body, because the query holds just the
     * signature and the trio.
     */
    @POST("https://app.rebate.example/Utils/ShortUrl/999999")
    fun getShortUrl(@Query("ts") ts: String,
                    @Query("sign") sign: String,
                    @Header("Authorization")  token: String,
                    @Body body: RequestBody,
                    @Query("package") packageName: String,
                    @Query("v") version: String,
                    @Query("qid") channel: String):Observable<ResponseBody>


    /**
     * Parses a product through the JdMall prefix. The item to parse can only be in the body, since
     * no query value names it.
     */
    @POST("https://app.rebate.example/plus/JdMall/ProductParse/999999")
    fun parseJdProduct( @Body body: RequestBody,
                            @Header("Authorization") token: String,
                            @Query("ts") ts: String,@Query("sign") sign: String,
                            @Query("package") packageName: String,
                            @Query("v") version: String,
                            @Query("qid") channel: String):Observable<ResponseBody>

    /**
     * Pid, productId and clickUrl lead the parameters, and ts and sign come last after the
     * Authorization token. clickUrl is percent-encoded as one query value.
     */
    @POST("https://app.rebate.example/plus/TbkForward/Product/999999")
    fun getTaobaProduct(@Query("Pid") Pid: String,
                    @Query("productId") productId: String,
                    @Query("clickUrl") clickUrl: String,
                    @Body body: RequestBody,
                    @Query("package") packageName: String,
                    @Query("v") version: String,
                    @Query("qid") channel: String,
                    @Header("Authorization")  token: String,
                    @Query("ts") ts: String,
                    @Query("sign") sign: String):Observable<ResponseBody>

    /**
     * The Int orderPath is sent under the query name path, so orderPath 3 gives path=3 alongside
     * orderId.
     */
    @POST("https://app.rebate.example/ShoppingMall/OrderPath/999999")
    fun postOrderPath(@Query("orderId") orderId: String,
                      @Query("path") orderPath: Int,
                      @Body body: RequestBody,
                      @Header("Authorization")  token: String,
                      @Query("ts") ts: String,
                      @Query("sign") sign: String,
                      @Query("package") packageName: String,
                      @Query("v") version: String,
                      @Query("qid") channel: String):Observable<ResponseBody>


    @GET
    @Streaming
    fun downloadRange(@Header("Range") range: String,@Url url: String):Observable<Response<ResponseBody>>


    @GET
    @Streaming
    fun download(@HeaderMap headers: Map<String, String>,  @Url url: String): Observable<Response<ResponseBody>>

    /**
     * 获取微信公众号链接
     */
    @GET("https://app.rebate.example/plus/config/getWeChatQrCode")
    fun getWeChatUrl(@Query("QrCodeType") QrCodeType: Int,
                    @Query("package") packageName: String,
                    @Query("v") version: String,
                    @Query("qid") channel: String):Observable<ResponseBody>

    @GET
    fun getLinksCall(@Url url:String):Call<ResponseBody>

    /**
     * Checks order counts using the standard signed body-first parameters.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/CheckStatOrderCounts")
    fun checkStatOrderCounts(@Body body:RequestBody, @Header("Authorization") token: String,
                             @Query("ts") ts: String, @Query("sign") sign: String,
                             @Query("package") packageName: String, @Query("v") version: String,
                             @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Fetches detail business parameters with the same signed body-first layout, returned raw.
     */
    @POST("https://app.rebate.example/plus/UnionProduct/DetailBusinessParams")
    fun getDetailBusinessParams(@Body body:RequestBody, @Header("Authorization") token: String,
                                @Query("ts") ts: String, @Query("sign") sign: String,
                                @Query("package") packageName: String, @Query("v") version: String,
                                @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * FlowType, PageIndex, PageSize and source come before ts and sign, so they lead the query
     * string; PageIndex 1 and PageSize 10 give PageIndex=1&PageSize=10.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/getCommissionFlow")
    fun getCommissionFlow(@Query("FlowType") flowType: Int,
                          @Query("PageIndex") pageIndex: Int,
                          @Query("PageSize") pageSize: Int,
                          @Query("source") source: String,
                          @Query("ts") ts: String, @Query("sign") sign: String,
                          @Header("Authorization") token: String,
                          @Body body: RequestBody,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Has 12 parameters. source and the Int deeps come after qid, so they close the query string;
     * orderStatus is an Int sent as decimal text.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/order")
    fun getOrders(@Query("pageIndex") pageIndex: Int,
                  @Query("pageSize") pageSize: Int,
                  @Query("orderStatus") orderStatus: Int,
                  @Query("ts") ts: String, @Query("sign") sign: String,
                  @Header("Authorization") token: String,
                  @Body body: RequestBody,
                  @Query("package") packageName: String, @Query("v") version: String,
                  @Query("qid") channel: String,
                  @Query("source") source: String,
                  @Query("deeps") deeps: Int): Observable<ResponseBody>

    /**
     * monthRange is an Int, and isFilterFans a Boolean sent as true or false, so 3 and false give
     * monthRange=3&isFilterFans=false at the end of the URL.
     */
    @POST("https://app.rebate.example/ShoppingMall/v2/PlanCommissions/999999")
    fun getPlanCommissions(@Query("pageIndex") pageIndex: Int,
                           @Query("pageSize") pageSize: Int,
                           @Query("ts") ts: String, @Query("sign") sign: String,
                           @Header("Authorization") token: String,
                           @Body body: RequestBody,
                           @Query("package") packageName: String, @Query("v") version: String,
                           @Query("qid") channel: String,
                           @Query("source") source: String,
                           @Query("monthRange") monthRange: Int,
                           @Query("isFilterFans") isFilterFans: Boolean): Observable<ResponseBody>

    /**
     * cashType (Int) leads; the body sits between sign and the Authorization token.
     */
    @POST("https://app.rebate.example/User/bill/cash/999999")
    fun getCashBill(@Query("cashType") cashType: Int,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Body body: RequestBody,
                    @Header("Authorization") token: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * id is an Int query value placed before the body. Because Observables are cold, resubscribing
     * after an error submits the request again.
     */
    @POST("https://app.rebate.example/CashFlow/WeChat/999999")
    fun cashToWeChat(@Query("id") id: Int,
                     @Body body: RequestBody,
                     @Query("ts") ts: String, @Query("sign") sign: String,
                     @Header("Authorization") token: String,
                     @Query("package") packageName: String, @Query("v") version: String,
                     @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * inviteCode is the only value outside the signature and the trio; it is percent-encoded as
     * one query value.
     */
    @POST("https://app.rebate.example/User/fans/999999")
    fun getFans(@Query("inviteCode") inviteCode: String,
                @Query("ts") ts: String, @Query("sign") sign: String,
                @Header("Authorization") token: String,
                @Body body: RequestBody,
                @Query("package") packageName: String, @Query("v") version: String,
                @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the same path as getUserInfoAsync with the same parameters; this one returns the
     * raw body through RxJava instead of a converted RetDataType_3.
     */
    @POST("https://app.rebate.example/plus/user/userInfo")
    fun getUserInfo(@Query("ts") ts: String, @Query("sign") sign: String,
                    @Header("Authorization") token: String,
                    @Body body: RequestBody,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * deviceId is a query value ahead of ts and sign, and the body comes before the Authorization
     * token.
     */
    @POST("https://app.rebate.example/authcode/login/999999")
    fun loginByAuthCode(@Query("deviceId") deviceId: String,
                        @Query("ts") ts: String, @Query("sign") sign: String,
                        @Body body: RequestBody,
                        @Header("Authorization") token: String,
                        @Query("package") packageName: String, @Query("v") version: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * The URL comes at call time and unionid is sent as a header. No token, ts or sign is added,
     * so any signing must already be part of url or body.
     */
    @POST
    fun postBodyWithUnionId(@Url url: String, @Header("unionid") unionId: String,
                            @Body body: RequestBody): Observable<ResponseBody>

    /**
     * Hits the same path as loginAsync. Parameter order differs (ts and sign first here, body
     * first there), but Retrofit binds by annotation, so both build the same kind of request.
     */
    @POST("https://app.rebate.example/User/Login/999999")
    fun login(@Query("ts") ts: String, @Query("sign") sign: String,
              @Body body: RequestBody,
              @Query("deviceId") deviceId: String,
              @Header("Authorization") token: String,
              @Query("package") packageName: String, @Query("v") version: String,
              @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts a body to a URL given at call time, with no extra header and no query values beyond
     * any already in url.
     */
    @POST
    fun postBody(@Url url: String, @Body body: RequestBody): Observable<ResponseBody>

    /**
     * A POST that still sends If-None-Match from cacheTags; returning Response lets the caller see
     * a 304 (body() null) apart from a 200. type is an Int and mobilePhone a String, both query
     * values.
     */
    @POST("https://app.rebate.example/plus/Commodity/ZoreCommodityList")
    fun getZeroCommodityList(@Query("Pid") pid: String,
                             @Body body: RequestBody,
                             @Header("Authorization") token: String,
                             @Query("ts") ts: String, @Query("sign") sign: String,
                             @Query("type") type: Int,
                             @Query("mobilePhone") mobilePhone: String,
                             @Header("If-None-Match") cacheTags: String,
                             @Query("package") packageName: String, @Query("v") version: String,
                             @Query("qid") channel: String): Observable<Response<ResponseBody>>

    /**
     * unionName is the lead query value, and the rest follows the body-first signed layout.
     */
    @POST("https://app.rebate.example/Activity/DoneActivity/999999")
    fun doneActivity(@Query("unionName") unionName: String,
                     @Body body: RequestBody,
                     @Header("Authorization") token: String,
                     @Query("ts") ts: String, @Query("sign") sign: String,
                     @Query("package") packageName: String, @Query("v") version: String,
                     @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * money is a String, so the exact text given is sent, for example 10.50 stays 10.50 with no
     * float rounding; NoThresholdStatus is an Int.
     */
    @POST("https://app.rebate.example/plus/userCash/ApplyRebate")
    fun applyRebate(@Body body: RequestBody,
                    @Query("NoThresholdStatus") noThresholdStatus: Int,
                    @Query("money") money: String,
                    @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Sends no Authorization header, and sign is declared before ts, so the URL starts
     * sign=…&ts=….
     */
    @POST("https://app.rebate.example/authcode/smscode/999999")
    fun sendSmsCode(@Body body: RequestBody,
                    @Query("sign") sign: String, @Query("ts") ts: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * v is declared before package, so callers pass the version fifth and the package name sixth,
     * as in getPddProducts.
     */
    @POST("https://app.rebate.example/plus/user/GetConfigByName")
    fun getConfigByName(@Body body: RequestBody,
                        @Header("Authorization") token: String,
                        @Query("ts") ts: String, @Query("sign") sign: String,
                        @Query("v") version: String, @Query("package") packageName: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * timestamp is a Long sent as decimal text and is separate from the String ts used for
     * signing; isLoadAward is a Boolean sent as true or false.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/CheckPlanCommissions")
    fun checkPlanCommissions(@Query("isLoadAward") isLoadAward: Boolean,
                             @Body body: RequestBody,
                             @Query("timestamp") timestamp: Long,
                             @Header("Authorization") token: String,
                             @Query("ts") ts: String, @Query("sign") sign: String,
                             @Query("package") packageName: String, @Query("v") version: String,
                             @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * The Deferred return needs a coroutine call adapter registered with Retrofit, plus a
     * converter able to turn the reply into RetDataType_New; without them the first call fails
     * with IllegalArgumentException.
     */
    @POST("https://app.rebate.example/User/Login/999999")
    fun loginAsync(@Body body: RequestBody,
                   @Query("deviceId") deviceId: String,
                   @Query("ts") ts: String, @Query("sign") sign: String,
                   @Header("Authorization") token: String,
                   @Query("package") packageName: String, @Query("v") version: String,
                   @Query("qid") channel: String): Deferred<RetDataType_New>

    /**
     * Signed variant of getUnionProduct with AdzoneId, DeviceType and paging added. It returns a
     * one-shot Call, so each execution needs a fresh or cloned Call.
     */
    @GET("https://app.rebate.example/plus/UnionProduct/Product")
    fun getUnionProductCall(@Query("Pid") pid: String,
                            @Query("MaterialId") materialId: Int,
                            @Query("ts") ts: String, @Query("sign") sign: String,
                            @Header("Authorization") token: String,
                            @Query("package") packageName: String, @Query("v") version: String,
                            @Query("qid") channel: String,
                            @Query("AdzoneId") adzoneId: String,
                            @Query("PageNo") pageNo: Int,
                            @Query("PageSize") pageSize: Int,
                            @Query("DeviceType") deviceType: String,
                            @Query("DeviceValue") deviceValue: String,
                            @Query("MobilePhone") mobilePhone: String): Call<ResponseBody>

    /**
     * inviteCode is a query value declared before the body, as in submitInviteCode, which posts to
     * the invite path under plus/user.
     */
    @POST("https://app.rebate.example/plus/user/inviterInfo")
    fun getInviterInfo(@Query("inviteCode") inviteCode: String,
                       @Body body: RequestBody,
                       @Header("Authorization") token: String,
                       @Query("ts") ts: String, @Query("sign") sign: String,
                       @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uses the body, ts, sign, token order and binds payment details sent in the body. A
     * resubscription posts them again.
     */
    @POST("https://app.rebate.example/User/BindPayInfo/999999")
    fun bindPayInfo(@Body body: RequestBody,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Header("Authorization") token: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * deviceId is a query value declared between the body and the Authorization token; the rest
     * follows the signed layout.
     */
    @POST("https://app.rebate.example/User/JiguangLogin/999999")
    fun jiguangLogin(@Body body: RequestBody,
                     @Query("deviceId") deviceId: String,
                     @Header("Authorization") token: String,
                     @Query("ts") ts: String, @Query("sign") sign: String,
                     @Query("package") packageName: String, @Query("v") version: String,
                     @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same request as getBindStatus, but converted into RetDataType_3 through a Deferred call
     * adapter.
     */
    @GET("https://app.rebate.example/User/bindstatus/999999")
    fun getBindStatusAsync(@Query("thirdPartName") thirdPartName: String,
                           @Query("uId") uid: String,
                           @Query("deviceId") deviceId: String,
                           @Query("package") packageName: String,
                           @Query("v") version: String,
                           @Query("qid") channel: String): Deferred<RetDataType_3>

    /**
     * Same request as getUserInfo, but the reply is converted into RetDataType_3 through the
     * Deferred adapter, so a matching converter must be registered.
     */
    @POST("https://app.rebate.example/plus/user/userInfo")
    fun getUserInfoAsync(@Query("ts") ts: String, @Query("sign") sign: String,
                         @Header("Authorization") token: String,
                         @Body body: RequestBody,
                         @Query("package") packageName: String, @Query("v") version: String,
                         @Query("qid") channel: String): Deferred<RetDataType_3>

    @POST
    fun postWithUnionId(@Url url: String, @Header("unionid") unionId: String): Observable<ResponseBody>

    /**
     * Conditional GET like getMasterMaterials: cacheTags goes as If-None-Match, and the Response
     * wrapper lets the caller handle a 304 by reusing data it already holds.
     */
    @GET("https://app.rebate.example/ShoppingMall/HomeCategories/999999")
    fun getHomeCategories(@Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String,
                          @Header("If-None-Match") cacheTags: String): Observable<Response<ResponseBody>>

    /**
     * Unsigned GET; words is percent-encoded as one query value, so spaces or & inside it do not
     * split it.
     */
    @GET("https://app.rebate.example/plus/TbkForward/relatedword/999999")
    fun getRelatedWords(@Query("Pid") pid: String, @Query("words") words: String,
                        @Query("package") packageName: String, @Query("v") version: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uses PATCH with a body, the only PATCH here, so only the fields carried in the body are sent
     * to the userinfo path.
     */
    @PATCH("https://app.rebate.example/User/userinfo/999999")
    fun updateUserInfo(@Query("ts") ts: String, @Query("sign") sign: String,
                       @Header("Authorization") token: String,
                       @Body body: RequestBody,
                       @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * inviteCode is a query value declared before the body. Resubscribing after an error submits
     * the code again.
     */
    @POST("https://app.rebate.example/plus/user/invite")
    fun submitInviteCode(@Query("inviteCode") inviteCode: String,
                         @Body body: RequestBody,
                         @Header("Authorization") token: String,
                         @Query("ts") ts: String, @Query("sign") sign: String,
                         @Query("package") packageName: String, @Query("v") version: String,
                         @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Uses the body, ts, sign, token order, like bindPayInfo, against the CashList path under
     * CashFlow.
     */
    @POST("https://app.rebate.example/CashFlow/CashList/999999")
    fun getCashList(@Body body: RequestBody,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Header("Authorization") token: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * firstPhone is a query value placed between the body and the Authorization token.
     */
    @POST("https://app.rebate.example/ShopMember/GetSecondFans/999999")
    fun getSecondFans(@Body body: RequestBody,
                      @Query("firstPhone") firstPhone: String,
                      @Header("Authorization") token: String,
                      @Query("ts") ts: String, @Query("sign") sign: String,
                      @Query("package") packageName: String, @Query("v") version: String,
                      @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Unsigned GET that takes MobilePhone and RelationId as query values, with no token.
     */
    @GET("https://app.rebate.example/plus/activity/HomeActivities")
    fun getHomeActivities(@Query("MobilePhone") mobilePhone: String,
                          @Query("RelationId") relationId: String,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts with the ts, sign, token, body order. Any task selection has to be in the body.
     */
    @POST("https://app.rebate.example/Integral/GetTaskStatus/999999")
    fun getTaskStatus(@Query("ts") ts: String, @Query("sign") sign: String,
                      @Header("Authorization") token: String,
                      @Body body: RequestBody,
                      @Query("package") packageName: String, @Query("v") version: String,
                      @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * pushToken is a query value and token is the Authorization header, so the two are separate
     * Strings; swapping them compiles but sends the wrong one.
     */
    @POST("https://app.rebate.example/ShoppingMall/DevicePushToken/999999")
    fun uploadDevicePushToken(@Body body: RequestBody,
                              @Query("pushToken") pushToken: String,
                              @Header("Authorization") token: String,
                              @Query("ts") ts: String, @Query("sign") sign: String,
                              @Query("package") packageName: String, @Query("v") version: String,
                              @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the LookDayShop path under DayShop with the standard signed body-first layout.
     */
    @POST("https://app.rebate.example/plus/DayShop/LookDayShop")
    fun lookDayShop(@Body body: RequestBody, @Header("Authorization") token: String,
                    @Query("ts") ts: String, @Query("sign") sign: String,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same ts, sign, token, body order as getIncomeBill, under the gold path.
     */
    @POST("https://app.rebate.example/User/bill/gold/999999")
    fun getGoldBill(@Query("ts") ts: String, @Query("sign") sign: String,
                    @Header("Authorization") token: String,
                    @Body body: RequestBody,
                    @Query("package") packageName: String, @Query("v") version: String,
                    @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reads the first-subsidy activity through the body-first signed layout.
     */
    @POST("https://app.rebate.example/plus/activity/firstSubsidy")
    fun getFirstSubsidy(@Body body: RequestBody, @Header("Authorization") token: String,
                        @Query("ts") ts: String, @Query("sign") sign: String,
                        @Query("package") packageName: String, @Query("v") version: String,
                        @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same shape as getGoldBill; only the final path segment differs.
     */
    @POST("https://app.rebate.example/User/bill/income/999999")
    fun getIncomeBill(@Query("ts") ts: String, @Query("sign") sign: String,
                      @Header("Authorization") token: String,
                      @Body body: RequestBody,
                      @Query("package") packageName: String, @Query("v") version: String,
                      @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Reads newcomer activities with the same layout as getFirstSubsidy.
     */
    @POST("https://app.rebate.example/plus/activity/newComerActivities")
    fun getNewComerActivities(@Body body: RequestBody, @Header("Authorization") token: String,
                              @Query("ts") ts: String, @Query("sign") sign: String,
                              @Query("package") packageName: String, @Query("v") version: String,
                              @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Posts to the stat path under User/friends with the ts, sign, token, body order, matching
     * getFriends apart from pageSize and api-version.
     */
    @POST("https://app.rebate.example/User/friends/stat/999999")
    fun getFriendsStat(@Query("ts") ts: String, @Query("sign") sign: String,
                       @Header("Authorization") token: String,
                       @Body body: RequestBody,
                       @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Unlike uploadDevicePushToken, it has no query value for the device token, so that value can
     * only travel in the body.
     */
    @POST("https://app.rebate.example/plus/user/DeviceToken")
    fun uploadDeviceToken(@Body body: RequestBody, @Header("Authorization") token: String,
                          @Query("ts") ts: String, @Query("sign") sign: String,
                          @Query("package") packageName: String, @Query("v") version: String,
                          @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Binding details can only travel in the body, since the query holds just the signature and
     * the trio.
     */
    @POST("https://app.rebate.example/TbkForward/BindTaobaoUser/999999")
    fun bindTaobaoUser(@Query("ts") ts: String, @Query("sign") sign: String,
                       @Header("Authorization") token: String,
                       @Body body: RequestBody,
                       @Query("package") packageName: String, @Query("v") version: String,
                       @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Returns the raw reply, from which the caller reads the login URI itself.
     */
    @POST("https://app.rebate.example/PointsMall/loginuri/999999")
    fun getPointsMallLoginUri(@Body body: RequestBody, @Header("Authorization") token: String,
                              @Query("ts") ts: String, @Query("sign") sign: String,
                              @Query("package") packageName: String, @Query("v") version: String,
                              @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Same ts, sign, token, body order as getStatCommissionSummary; the two differ only in path.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/GetPlanCommissionSummary")
    fun getPlanCommissionSummary(@Query("ts") ts: String, @Query("sign") sign: String,
                                 @Header("Authorization") token: String,
                                 @Body body: RequestBody,
                                 @Query("package") packageName: String, @Query("v") version: String,
                                 @Query("qid") channel: String): Observable<ResponseBody>

    /**
     * Mirrors getPlanCommissionSummary under the GetStatCommissionSummary path, with the same
     * parameters and raw reply.
     */
    @POST("https://app.rebate.example/plus/ShoppingMall/GetStatCommissionSummary")
    fun getStatCommissionSummary(@Query("ts") ts: String, @Query("sign") sign: String,
                                 @Header("Authorization") token: String,
                                 @Body body: RequestBody,
                                 @Query("package") packageName: String, @Query("v") version: String,
                                 @Query("qid") channel: String): Observable<ResponseBody>
}
