/*
 * Callback receiving a network result, or a status and message on failure.
 */
package com.torromex.biz.data

/**
 * des:网络请求回调的接口类
 *
 */
interface OnResultListener<in T> {

    fun onResult(result: T)

    fun onError(status: String, msg: String)
}
