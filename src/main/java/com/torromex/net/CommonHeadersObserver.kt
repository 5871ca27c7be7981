/*
 * Turns a Retrofit response into a body string plus headers, but only when dataType equals
 * defaultDataType; any other value makes handleResponse do nothing. A null body becomes the
 * RTCODE_EMPTY sentinel, which succeeds only for HTTP 304 and otherwise errors. A body exactly
 * equal to one of the known server return codes is routed to onError, and anything else goes to
 * onSuccess with headers and status code. onSubscribe keeps no Disposable, so this class offers no
 * way to cancel.
 */
package com.torromex.net

import com.torromex.logging.printLog
import com.torromex.constant.ServerRetCode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.Headers
import okhttp3.ResponseBody
import org.json.JSONException
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * 读取响应体与响应头，按服务端返回码分发到onSuccess或onError
 */
abstract class CommonHeadersObserver(private val dataType: Int = defaultDataType) : Observer<Response<ResponseBody>> {

    private val tag: String = "NET_" + CommonHeadersObserver::class.java.simpleName

    companion object {
        /**
         * The only dataType value handleResponse acts on.
         */
        val defaultDataType = 101
    }

    override fun onNext(t: Response<ResponseBody>) {
        handleResponse(t)
    }

    fun handleResponse(t: Response<ResponseBody>) {
        if (dataType == CommonHeadersObserver.defaultDataType) {
            // Retrofit gives a null body for non-2xx statuses, which includes 304; string reads
            // and consumes the whole body.
            val body = t.body()?.string()
            // 排除null
            val data = body ?: ServerRetCode.RTCODE_EMPTY
            val headers = t.raw().headers()
            if (data == ServerRetCode.RTCODE_EMPTY) {
                if (t.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    //304
                    onSuccess(data, headers, t.code())
                } else {
                    //出错
                    onError(
                        status = ServerRetCode.RTCODE_EMPTY,
                        msg = "Null or \"\""
                    )
                    printLog(tag, "Null or \"\"")
                }

            } else {
                // Matching is on the whole body, so a JSON body that merely contains a return code
                // goes to onSuccess.
                if (data == ServerRetCode.RTCODE_PARAMSERROR) {
                    //参数出错
                    onError(
                        status = ServerRetCode.RTCODE_PARAMSERROR,
                        msg = "missing params"
                    )
                    printLog(tag, "missing params")
                } else if (data == ServerRetCode.RTCODE_NETWORDERROR) {
                    //网络异常
                    onError(
                        status = ServerRetCode.RTCODE_NETWORDERROR,
                        msg = "network out age"
                    )
                    printLog(tag, "network out age")
                } else if (data == ServerRetCode.RTCODE_SERVERBUSY) {
                    //服务器繁忙
                    onError(status = ServerRetCode.RTCODE_SERVERBUSY, msg = "server is busy")
                    printLog(tag, "server is busy")
                } else if (data == ServerRetCode.RTCODE_SERVERRESNOTFOUND) {
                    //服务器资源未找到
                    onError(
                        status = ServerRetCode.RTCODE_SERVERRESNOTFOUND,
                        msg = "server souce res not found"
                    )
                    printLog(tag, "server souce res not found")
                } else if (data == ServerRetCode.RTCODE_ERROR) {
                    //服务器接口出错
                    onError(status = ServerRetCode.RTCODE_ERROR, msg = "server interface error")
                    printLog(tag, "server interface error")
                } else {
                    // The raw status code is passed so subclasses can tell 200 from other
                    // successful codes.
                    onSuccess(data, headers, t.code())
                    printLog(tag, data)
                }

            }
        }
    }

    /**
     * handleResponse does not catch this, so a JSONException from a subclass escapes onNext.
     */
    @Throws(JSONException::class)
    protected abstract fun onSuccess(body: String, headers: Headers, code: Int)


    protected abstract fun onError(status: String = "-100", msg: String)


    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // Exceptions from the subclass handler are swallowed so the log line below still runs.
        try {
            onError(msg = e.message.toString())
        } catch (ex: Exception) {
        }
        printLog(tag + "- interface error", e.message.toString())
    }
}
