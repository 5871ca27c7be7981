/*
 * Declares a single callback that receives an integer response code.
 */
package com.torromex.ext

/**
 * 响应码监听器
 */
interface ResponseCodeCallBack {
    fun onResponseCode(code: Int)
}
