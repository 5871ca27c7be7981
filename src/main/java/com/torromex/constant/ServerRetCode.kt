/*
 * Holds server result codes as strings: success is "10000" and every other code is negative.
 */
package com.torromex.constant

object ServerRetCode {
    val RTCODE_SUCCESS = "10000"//正常返回
    val RTCODE_EMPTY = "-10000"//空
    val RTCODE_PARAMSERROR = "-10001"//参数错误
    val RTCODE_NETWORDERROR = "-10002"//网络错误
    val RTCODE_SERVERBUSY = "-10003"//服务繁忙
    val RTCODE_SERVERRESNOTFOUND = "-10004"//服务资源不存在

    val RTCODE_ERROR = "-99999"
    val TB_UNAUTH = "-10005"
}
