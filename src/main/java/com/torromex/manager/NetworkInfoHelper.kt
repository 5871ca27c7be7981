/*
 * Turns the device's current connection and SIM subscriber ID into integer codes, reading system
 * services through the application context from SharkApp. getNetworkType looks at the active
 * network from ConnectivityManager and maps Wi‑Fi to 100 and mobile subtypes to 2, 3, 4 or 999.
 * getOperatorType reads the subscriber ID only after a READ_PHONE_STATE check through the current
 * activity, then matches its prefix. Both methods keep no state and return 0 when nothing can be
 * determined.
 */
package com.torromex.manager

import com.torromex.ext.checkAndRequestPermissions
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.torromex.app.SharkApp

object NetworkInfoHelper {
    /**
     * 获取网络是否连接，WIFI
     *
     * @return 2：2g  3：3g  4：4g  100:WIFI   0：没网络或其他连接    999： 其他移动网络
     */


    fun getNetworkType(): Int {
        // Stays 0 when there is no active network, when it is not connected, or when its type is
        // neither Wi‑Fi nor mobile.
        var networkType = 0

        val connectivityManager = SharkApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null && networkInfo.isConnected) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                networkType = 100
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {//返回TYPE_MOBILE代表移动基带网络

                val strSubTypeName = networkInfo.subtypeName
                // Explicitly listed subtypes map straight to a code; for example NETWORK_TYPE_UMTS
                // falls in the second group and gives 3.
                when (networkInfo.subtype) {
                /**
                 * 2G：NETWORK_TYPE_EDGE、NETWORK_TYPE_GPRS、
                 * NETWORK_TYPE_CDMA、NETWORK_TYPE_1xRTT、NETWORK_TYPE_IDEN
                 */
                    TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> networkType = 2
                /**
                 * 3G：NETWORK_TYPE_HSDPA、NETWORK_TYPE_EVDO_A、
                 * NETWORK_TYPE_UMTS、NETWORK_TYPE_EVDO_0、NETWORK_TYPE_HSPA、
                 * NETWORK_TYPE_HSUPA、NETWORK_TYPE_EHRPD、NETWORK_TYPE_EVDO_B、NETWORK_TYPE_HSPAP
                 */
                    TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP -> networkType = 3
                /**
                 * 4G：NETWORK_TYPE_LTE
                 */
                    TelephonyManager.NETWORK_TYPE_LTE -> networkType = 4
                    else -> {
                        // 中国移动 联通 电信 三种 3G 制式
                        if (strSubTypeName.equals("TD-SCDMA", ignoreCase = true) || strSubTypeName.equals("WCDMA", ignoreCase = true) || strSubTypeName.equals("CDMA2000", ignoreCase = true))
                            // Subtypes not listed above fall back to the subtype name, compared
                            // ignoring case: a name of "wcdma" gives 3, and any other name gives
                            // 999.
                            networkType = 3
                        else
                            networkType = 999
                    }
                }
            }
        }
        return networkType
    }

    /**
     * 获取用户手机的运营商
     */
    @SuppressLint("MissingPermission")
    fun getOperatorType(): Int {
        // Stays 0 when there is no current activity, the permission check returns false, reading
        // the ID throws or returns null, or no prefix matches.
        var operatorType = 0
        val activity = SharkApp.currentActivity()
        if (activity != null && checkAndRequestPermissions(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), 0, false)) {
            val tm = SharkApp.instance()
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var subscriberId: String? = null
            try {
                // Any exception from this read is swallowed, leaving subscriberId null, so the
                // method returns 0 instead of failing.
                subscriberId = tm.subscriberId
            } catch (e: Exception) {
            }

            if (subscriberId != null) {
                // The three checks are separate ifs, but the prefixes are distinct five-character
                // strings, so at most one assigns; an ID starting "46001" yields 3.
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                    operatorType = 1//中国移动
                }

                if (subscriberId.startsWith("46001")) {
                    operatorType = 3 //中国联通
                }

                if (subscriberId.startsWith("46003")) {
                    operatorType = 2//中国电信
                }
            }
        }

        return operatorType
    }

}
