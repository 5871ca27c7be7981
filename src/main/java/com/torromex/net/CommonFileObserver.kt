/*
 * Receives Retrofit file responses: onNext hands each one to handleResponse, which passes 2xx
 * bodies (possibly null) to onData and other statuses to onError with the HTTP code and message.
 * Stream failures reach onError with the default status "-100". The Disposable saved in
 * onSubscribe lets dispose cancel the request and then call onCancel.
 */
package com.torromex.net

import com.torromex.logging.printLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 文件请求的观察者：成功时回调onData，失败时回调onError
 */
abstract class CommonFileObserver : Observer<Response<ResponseBody>> {

    private val tag: String = CommonFileObserver::class.java.simpleName

    private var disposable: Disposable? = null

    override fun onNext(t: Response<ResponseBody>) {
        handleResponse(t)
    }

    fun handleResponse(t: Response<ResponseBody>) {
        if (t.isSuccessful) {
            onData(t.body())
        } else {
            val code = t.code().toString()
            val msg = t.message()
            onError(status = code, msg = msg)
        }
    }

    protected abstract fun onError(status: String = "-100", msg: String)


    protected abstract fun onData(retResponseBody: ResponseBody?)

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // Only the message is forwarded, so status stays "-100" for every thrown error.
        onError(msg = e.message.toString())
        printLog(tag, e.message.toString())
    }

    fun dispose() {
        disposable?.dispose()
        onCancel()
    }

    protected abstract fun onCancel()
}
