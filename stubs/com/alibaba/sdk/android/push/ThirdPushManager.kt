// Stand-in for the Aliyun push vendor-channel bridge (com.alibaba.sdk.android.push.ThirdPushManager), in the form the
// app calls it. No Aliyun push server is reachable from this build, so it only records which vendor channels are
// registered and the token each one reported, and logs vendor pass-through messages.
package com.alibaba.sdk.android.push

import android.content.Context
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object ThirdPushManager {
    enum class ThirdPushBrand { HUAWEI, XIAOMI, OPPO, VIVO, MEIZU }

    private val registered = ConcurrentHashMap.newKeySet<ThirdPushBrand>()
    private val tokens = ConcurrentHashMap<ThirdPushBrand, String>()

    @JvmStatic
    fun registerImpl(brand: ThirdPushBrand) {
        registered.add(brand)
    }

    @JvmStatic
    fun reportToken(context: Context?, token: String?, brand: ThirdPushBrand) {
        if (token.isNullOrEmpty()) tokens.remove(brand) else tokens[brand] = token
        Log.i("ThirdPushManager", "$brand token reported")
    }

    @JvmStatic
    fun onPushMsg(context: Context?, message: String?, brand: ThirdPushBrand) {
        Log.i("ThirdPushManager", "$brand message: $message")
    }
}
