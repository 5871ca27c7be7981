/*
 * Holds the app's push state: it picks a push channel at startup, keeps the current token and
 * type, and sends them to the server until one upload succeeds. initPush either starts AliPushImpl
 * or binds this package's listeners to the library's PushService. PushTokenListener then fills
 * tokenMap and calls reportPushToken, which reads getPushType and getPushToken and hands the
 * outcome to TokenReportObserver. The token comes from tokenMap when it has an entry, otherwise
 * from push.getDeviceId().
 */
package com.torromex.manager

import android.content.Context
import com.torromex.logging.LogUtils
import com.torromex.biz.ApiRepository
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.push.Push
import com.torromex.push.pushImpl.AliPushImpl
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.BrandResolver
import okhttp3.RequestBody
import org.json.JSONObject

object PushTokenManager {
    val instance: PushTokenManager
        get() = this

    @get:JvmName("tagValue")
    val tag = "PushManager"

    fun getTag(): String = tag

    val pushToken: String
        /**
         * JvmName keeps this getter from clashing on the JVM with the getPushToken function it
         * calls.
         */
        @JvmName("pushTokenValue") get() = getPushToken()

    val pushType: Int
        @JvmName("pushTypeValue") get() = getPushType()

    /**
     * Set only by TokenReportObserver on a successful upload; while false, every reportPushToken
     * call sends a request.
     */
    var tokenReported = false

    var push: Push? = null
    var tokenMap = mutableMapOf<String, String>()

    fun initPush(context: Context) {
        // vivo, oppo and meizu devices always go through the Ali push channel
        if (isVivoOppoOrMeizu()) {
            initAliPush(context)
        }

        // When the library offers no service the app falls back to AliPushImpl; otherwise token,
        // click and arrival events come through the listeners bound here.
        val zjPushService = PushManager.getPushService()
        if (zjPushService == null) {
            LogUtils.printLog(PushTokenManager, tag, "service is null -->to init Alipush")
            initAliPush(context)
        } else {
            LogUtils.printLog(PushTokenManager, tag, "service not null -->dealOtherPush")
            bindListeners(zjPushService)
        }
    }

    fun getPushToken(): String {
        val ret = if (tokenMap.isNullOrEmpty()) {
            push?.getDeviceId() ?: ""
        } else {
            // Map order is insertion order and PushTokenListener clears the map before each put,
            // so this is the latest library token.
            tokenMap.values.first()
        }
        tokenMap.forEach {
            LogUtils.printLog(PushTokenManager, tag, "getPushToken->${it.key}==${it.value}")
        }
        return ret
    }

    /**
     * Maps the stored type to a server source code: a tokenMap key of PushType.HW gives 2 and
     * PushType.MI gives 3, while any other key or an empty map falls back to push.getType(), or 0
     * when push is null.
     */
    fun getPushType() =
        when {
            tokenMap.isNotEmpty() -> {
                when (tokenMap.keys.first()) {
                    PushManager.PushType.HW.name -> 2
                    PushManager.PushType.MI.name -> 3
                    else -> push?.getType() ?: 0
                }
            }
            else -> {
                push?.getType()  ?: 0
            }
        }

    fun stop() {
        push?.stop()
    }

    private fun initAliPush(context: Context) {
        LogUtils.printLog(PushTokenManager, tag, "init aliPush")
        if (push == null)
            // Created once and reused, but initialize runs on every call.
            push = AliPushImpl.getInstance()
        push?.initialize(context)
    }

    private fun bindListeners(zjPushService: PushService?) {
        zjPushService
            ?.setOnNotificationClickListener(PushClickListener())
            ?.setOnObtainTokenListener(PushTokenListener())
            ?.setOnMsgArriveListener(PushMsgArriveListener())
    }

    internal fun isVivoOppoOrMeizu(): Boolean {
        return BrandResolver.getBrand() == "vivo"
                || BrandResolver.getBrand() == "oppo"
                || BrandResolver.getBrand() == "meizu"
    }

    fun reportPushToken() {
        if (!tokenReported) {
            val pushType = getPushType()
            val token = getPushToken()
            val paramsJson = JSONObject().apply {
                put("Source", pushType)
                put("DeviceToken", token)
            }
            val bodyData = "https://api.pushdemo.example/plus/user/DeviceToken".buildSignedRequest(
                paramsJson
            )
            val apiRepository = ApiRepository()
            apiRepository.reportDeviceToken(
                bodyData.second,
                bodyData.third,
                bodyData.first,
                TokenReportObserver(pushType, token, CommonObserver.defaultObserverType())
            )
        }
    }

    fun reportOpenedMsg(msgId: String) {
        val paramsJson = JSONObject().apply {
            put("MsgPushId", msgId)
        }
        val bodyData: Triple<RequestBody, String, String> = "https://api.pushdemo.example/plus/user/uploadOpenPushMsg".buildSignedRequest(
            paramsJson
        )
        val httpClient = ApiRepository()
        httpClient.reportOpenPushMsg(
            bodyData.first,
            bodyData.second,
            bodyData.third,
            PushMsgReportObserver(msgId, CommonObserver.defaultObserverType())
        )
    }
}
