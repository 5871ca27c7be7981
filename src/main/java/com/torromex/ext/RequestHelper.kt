/*
 * Builds Retrofit API clients for a fixed base URL, applies common RxJava thread arrangements, and
 * assembles signed JSON request bodies. buildSignedRequest reads the clock from TimeManager and
 * the token from AppPrefs, and signs the same JSON text that becomes the body.
 */
package com.torromex.ext

import com.torromex.api.IApi
import com.torromex.biz.ApiRepository
import com.torromex.manager.AppPrefs
import com.torromex.app.SharkApp
import com.torromex.net.RetrofitHolder
import com.torromex.net.download.DownloadProgressListener
import com.calsavik.base.util.TimeManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.util.UUID

/**
 * The flag parameter is not read, so every call returns the same kind of client.
 */
fun ApiRepository.getApi(flag: Boolean = false): IApi {
    return RetrofitHolder.getRetrofit("https://api.service.example").create(IApi::class.java)
}

/**
 * The progress listener goes to RetrofitHolder so transfer progress can be reported during
 * downloads.
 */
fun ApiRepository.getDownloadApi(downloadProgressListener: DownloadProgressListener): IApi {
    return RetrofitHolder.getDownloadRetrofit("https://api.service.example", downloadProgressListener)
        .create(IApi::class.java)
}

fun Observable<ResponseBody>.subscribeIoObserveOnMain(observer: Observer<ResponseBody>) {
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
}

fun Observable<Response<ResponseBody>>.subscribeRetrofitIoMain(observer: Observer<Response<ResponseBody>>) {
    this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
}

/**
 * Keeps delivery on the io scheduler for observers that do further blocking work, whereas the
 * other two helpers deliver on the main thread.
 */
fun Observable<Response<ResponseBody>>.subscribeRetrofitIoIo(observer: Observer<Response<ResponseBody>>) {
    this.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        .subscribe(observer)
}

/**
 * Wraps the payload with timestamp, guid and user token and returns the request body,
 * the timestamp and the value computed from them by [AppUtils.buildSignedUrl].
 */
fun String.buildSignedRequest(
    payload: JSONObject? = null,
    httpMethod: String = "POST"
): Triple<RequestBody, String, String> {
    val timestamp = TimeManager.getInstance().timestamp.toString()
    val requestId = UUID.randomUUID().toString()

    val body = JSONObject().apply {
        put("Timestamp", timestamp)
        put("Guid", requestId)
        put("UserToken", AppPrefs.instance.loginToken)

        // Payload keys are copied after the standard fields, so a payload key such as "Guid"
        // replaces the generated value in the body while the signature still uses the generated
        // one.
        payload?.let { data ->
            data.keys().forEach { key ->
                put(key, data.get(key))
            }
        }
    }

    // This exact string is both sent and signed, so any change to the body after this point would
    // leave the signature out of step.
    val json = body.toString()
    val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), json)

    val signedUrl = buildSignedUrl(
        SharkApp.getInstance(),
        timestamp,
        requestId,
        this,
        json,
        httpMethod
    )

    return Triple(requestBody, timestamp, signedUrl)
}
