/*
 * Turns each Retrofit/OkHttp response body into either an onSuccess string or an onError(status,
 * msg) pair, choosing the parsing rule from the dataType given to the constructor. Subclasses
 * supply only those two callbacks. onNext unwraps one of several server envelope formats with
 * Gson, and onError(Throwable) handles non-2xx responses and other stream failures. A 401 while a
 * login token is stored clears the token and may open LoginActivity2. Each Throwable failure also
 * posts an ErrorEvent on RxBus, and the companion maps the type ids 101–107 and a set of
 * per-request aliases onto these parsing rules.
 */
package com.torromex.net

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.torromex.logging.log
import com.torromex.activity.LoginActivity2
import com.torromex.app.SharkApp
import com.torromex.constant.ServerRetCode
import com.torromex.data.HttpErrorType
import com.torromex.data.RetDataType_2
import com.torromex.data.RetDataType_3
import com.torromex.data.RetDataType_4
import com.torromex.data.RetDataType_New
import com.torromex.ext.lastClickTime
import com.torromex.ext.logEvent
import com.torromex.manager.AppSettings
import com.torromex.rx.RxBus
import com.torromex.rx.event.ErrorEvent
import com.torromex.utils.ShareHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.HttpException

/**
 * 定义公共错误的观察者(解析数据)
 *
 * 参数为数据类型identity
 */
abstract class CommonObserver(private val dataType: Int = dtServerType1) : Observer<ResponseBody> {

    /**
     * Tag for every log call here; it is always "NET_CommonObserver" whatever the subclass,
     * because it uses CommonObserver rather than the runtime class.
     */
    private val TAG = "NET_" + CommonObserver::class.java.simpleName

    /**
     * The Disposable is not stored, so this observer cannot cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {}

    /**
     * Receives the extracted payload: the raw body for type 1 and the string type, the results or
     * data field for types 2–4, or data.toString() (falling back to msg) for the new interface.
     */
    abstract protected fun onSuccess(retString: String);

    /**
     * status，msg 为错误码和错误信息
     * status 默认为 -100
     */
    abstract protected fun onError(status: String = "-100", msg: String);

    /**
     * Each branch reads the body with string(), which consumes the OkHttp body, so it is read once
     * per branch. dtImg and unknown type ids never read it and fire no callback.
     */
    override fun onNext(t: ResponseBody) {

        when (dataType) {
            dtServerType1 ->
            run {
                //type 1,返回类型-服务器自定义
                val resultStr: String = t.string()
                // The whole body text is compared against the ServerRetCode constant strings. Any
                // body that is not equal to one of them is treated as success and passed through
                // unchanged, so a JSON envelope that carries an error code still reaches
                // onSuccess.
                when (resultStr) {
                    ServerRetCode.RTCODE_EMPTY -> {
                        onError(ServerRetCode.RTCODE_EMPTY, "Null or \"\"")
                        log(this, TAG, "Null or \"\"")
                    }
                    ServerRetCode.RTCODE_PARAMSERROR -> {

                        onError(ServerRetCode.RTCODE_PARAMSERROR, "missing params")
                        log(this, TAG, "missing params")
                    }
                    ServerRetCode.RTCODE_NETWORDERROR -> {
                        onError(ServerRetCode.RTCODE_NETWORDERROR, "network out age")
                        log(this, TAG, "network out age")
                    }
                    ServerRetCode.RTCODE_SERVERBUSY ->  {
                        onError(ServerRetCode.RTCODE_SERVERBUSY, "server is busy")
                        log(this, TAG, "server is busy")
                    }
                    ServerRetCode.RTCODE_SERVERRESNOTFOUND -> {

                        onError(ServerRetCode.RTCODE_SERVERRESNOTFOUND, "server souce res not found")
                        log(this, TAG, "server souce res not found")
                    }
                    ServerRetCode.RTCODE_ERROR ->  {

                        onError(ServerRetCode.RTCODE_ERROR, "server interface error")
                        log(this, TAG, "server interface error")
                    }
                    else -> {
                        onSuccess(resultStr)
                        log(this, TAG, resultStr)
                    }

                }
            }

            dtServerType2 ->
                run {
                    //type 2
                    val resultStr: String = t.string()
                    // A body that Gson cannot parse, or that parses to null (casting null to a
                    // non-null type throws in Kotlin), ends in the catch block and is reported
                    // with status -404.
                    try {
                        val gson = GsonHolder.getGson()
                        var baseErrorType = gson?.fromJson(resultStr, RetDataType_2::class.java) as RetDataType_2
                        // Error 0 means success. For example, {error:0, results:"x"} calls
                        // onSuccess("x"), while error 3 calls onError("3", status).
                        if (baseErrorType.error == 0) {
                            onSuccess(baseErrorType.results)
                            log(this, TAG, baseErrorType.results)
                        }else{
                            onError(baseErrorType.error.toString(), baseErrorType.status)
                            log(this, TAG, baseErrorType.status)
                        }
                    } catch (ex: Exception) {
                        onError("-404", "json exception")
                    }
                }

            dtServerType3 ->
                run {
                    //type 3
                    val resultStr: String = t.string()
                    try {
                        val gson = GsonHolder.getGson()
                        var baseErrorType = gson?.fromJson(resultStr, RetDataType_3::class.java) as RetDataType_3
                        // 10000 is the only success code for type 3; any other code is forwarded
                        // together with msg.
                        if (baseErrorType.code != 10000){
                            onError(baseErrorType.code.toString(), baseErrorType.msg)
                            log(this, TAG, baseErrorType.msg)
                        }else{
                            onSuccess(baseErrorType.data)
                            log(this, TAG, baseErrorType.data)
                        }
                    } catch (ex: Exception) {
                        onError("-404", "json exception")
                    }
                }
            dtServerType4 ->
                run {
                    //type 4
                    val resultStr: String = t.string()
                    try {
                        val gson = GsonHolder.getGson()
                        var baseErrorType = gson?.fromJson(resultStr, RetDataType_4::class.java) as RetDataType_4
                        // Success delivers data only when it is non-null; a success response with
                        // null data fires neither callback.
                        if (baseErrorType.code == ServerRetCode.RTCODE_SUCCESS){
                            baseErrorType.data?.let {
                                onSuccess(it)
                                log(this, TAG, it)
                            }
                        }else{
                            // An RTCODE_EMPTY code gets a fixed message instead of the server's
                            // msg.
                            if (baseErrorType.code == ServerRetCode.RTCODE_EMPTY) {
                                onError(baseErrorType.code.toString(), " Null or Empty")
                                log(this, TAG, "Null or Empty")
                            } else {
                                onError(baseErrorType.code.toString(), baseErrorType.msg.toString())
                                log(this, TAG, baseErrorType.msg)
                            }
                        }
                    } catch (ex: Exception) {
                        onError("-404", "json exception")
                    }
                }
            dtNewInterface ->
                run {
                  //新接口，在后台线程解析，回到主线程回调
                  val resultStr: String = t.string()
                  try {
                      // Gson parsing runs on an Anko background thread, and both callbacks are
                      // posted back with uiThread. Subclasses therefore receive them on the main
                      // thread, after onNext has already returned.
                      doAsync {
                          var retData = try {
                              GsonHolder.getGson()?.fromJson(resultStr, RetDataType_New::class.java) as RetDataType_New
                          } catch (ex: Exception) {
                              uiThread { onError("-404", "json exception") }
                              // Returning here skips the success path once the parse-failure
                              // callback has been queued.
                              return@doAsync
                          }
                              uiThread {
                                  if (retData.code != ServerRetCode.RTCODE_SUCCESS){
                                      onError(retData.code.toString(), retData.msg)
                                      log(this, TAG, retData.msg)
                                  }else{
                                      // A successful response with null data passes msg instead,
                                      // so onSuccess still receives a string.
                                      onSuccess(retData.data?.toString()?:retData.msg)
                                      log(this, TAG, retData.data?.toString()?:retData.msg)
                                  }
                              }
                          }
                    } catch (ex: Exception) {
                        onError("-404", "json exception")
                    }
                }
            // Image responses are ignored: the body is not read and no callback fires.
            dtImg ->
                //图片类型不做处理
                run {
                }
            // Raw text is passed straight to onSuccess, with no envelope parsing or error
            // detection.
            dtString ->
                run {
                    val res = t.string()
                    onSuccess(res)
                }
            else -> {
            }
        }
    }

    /**
     * Handles failures that RxJava delivers, such as non-2xx HTTP responses raised by Retrofit.
     * code starts at -100 and is replaced by the HTTP status once the cast to HttpException
     * succeeds. Any other Throwable fails that cast, lands in the catch block and is reported as
     * -100.
     */
    override fun onError(e: Throwable) {

        //接受状态不为200的错误后同一处理到这里了。这里需要判断错误类别了
        var code = -100
        try {
            //把errorBody 转为String
            val errorString: String? = (e as HttpException).response()?.errorBody()?.string()
            code = e.code()
            // Only a 401 while a token is stored counts as a forced logout. Clearing the token
            // first means later 401s in the same burst skip this block.
            if (e.code().toString() == "401" && AppSettings.instance.loginToken.length > 0) {
                //处理 token过期 踢下线的情况
                AppSettings.instance.loginToken = ""
                // The login screen opens only when ShareHelper.isThrottled() is false and at least
                // 800 ms have passed since lastClickTime. lastClickTime is then updated, so rapid
                // repeated failures do not stack login screens.
                if (!ShareHelper.isThrottled()) {
                    val context = SharkApp.currentActivity as Context
                    //自动弹登陆框
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, LoginActivity2::class.java)
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
            //如果有错误返回值，就把它转换成 HttpErrorType
            if (errorString != null && !errorString.isBlank()) {
                val errorret = GsonHolder.getGson()?.fromJson(errorString, HttpErrorType::class.java) as HttpErrorType
                onError(e.code().toString(), errorret.msg)
            } else {
                onError(e.code().toString(), "数据异常")
            }
        } catch (exception: Exception) {
            // Any failure above, including error-body JSON that cannot be parsed, falls back to
            // the current code with a generic message.
            onError(code.toString(), "数据异常 ");
        } finally {
            // Posted in finally, so each Throwable produces one ErrorEvent carrying either the
            // HTTP status or -100.
            RxBus.post(ErrorEvent(code))
        }

        (SharkApp.currentActivity as Context).logEvent(e.message.toString())
        // Runs after the try block for every Throwable, following the logEvent call on the current
        // activity. For HTTP errors it also logs the Retrofit Response object.
        Log.e(TAG.plus("-interface error"), "\n" + e.message.toString() + "\n" + (if (e is HttpException) e.response() else null) + "\n")
    }

    /**
     * Nothing to finish here; results are delivered entirely through onNext.
     */
    override fun onComplete() {}

    /**
     * The type ids are private mutable fields exposed only through read-only getters, so outside
     * code can read them but not reassign them. Most aliases below resolve to the new-interface
     * rule 107. The update, banner, background and RTCODE_SUCC aliases resolve to type 1 (101),
     * RTCODE_HALF_SUCC to type 4 (104), and altType to the raw-string rule 105.
     */
    companion object {
        //dt=datatype

        private var DT_SERVER_TYPE_1 = 101 // 服务器自定义类型1
        private var DT_SERVER_TYPE_2 = 102 //服务器自定义类型2
        private var DT_SERVER_TYPE_3 = 103 //服务器自定义类型3
        private var DT_SERVER_TYPE_4 = 104 //服务器自定义类型4

        private var DT_STRING = 105           //后台直接返回String
        private var DT_IMG = 106              //后台直接返回Img
        private var DT_NEW_INTERFACE = 107    //新接口

        val dtServerType1: Int
            get() = DT_SERVER_TYPE_1

        val dtServerType2: Int
            get() = DT_SERVER_TYPE_2
        val dtServerType3: Int
            get() = DT_SERVER_TYPE_3
        val dtServerType4: Int
            get() = DT_SERVER_TYPE_4

        val dtString: Int
            get() = DT_STRING

        val dtImg: Int
            get() = DT_IMG

        val dtNewInterface: Int
            get() = DT_NEW_INTERFACE

        // 各业务使用的数据类型：解出data的新接口(default/request/panic/common/list/callback)，
        // 只在data非空时回调的类型4(RTCODE_HALF_SUCC)，原样返回的类型1(含code与data的完整响应：update/banner/background)
        val defaultType: Int
            get() = DT_NEW_INTERFACE
        val defaultMode: Int
            get() = DT_NEW_INTERFACE
        val defaultDataType: Int
            get() = DT_NEW_INTERFACE
        val altType: Int
            get() = DT_STRING
        val RTCODE_SUCC: Int
            get() = DT_SERVER_TYPE_1
        val RTCODE_HALF_SUCC: Int
            get() = DT_SERVER_TYPE_4

        fun defaultType() = DT_NEW_INTERFACE
        fun defaultMode() = DT_NEW_INTERFACE
        fun defaultObserverType() = DT_NEW_INTERFACE
        fun requestMode() = DT_NEW_INTERFACE
        fun panicRequestType() = DT_NEW_INTERFACE
        fun updateRequestType() = DT_SERVER_TYPE_1
        fun commonRequestType() = DT_NEW_INTERFACE
        fun bannerRequestType() = DT_SERVER_TYPE_1
        fun listType() = DT_NEW_INTERFACE
        fun backgroundRetryCount() = DT_SERVER_TYPE_1
        fun callbackRetryCount() = DT_NEW_INTERFACE
    }

}
