/*
 * Wraps the Alibaba cloud push service as a lazily created single instance that implements Push.
 * initialize sets up notification channels and the SDK, registers the device, opens the push
 * channel, and registers a custom notification style. When registration succeeds, the device id is
 * stored under "ali" in PushTokenManager.tokenMap and reported. getDeviceId, onAppStart and stop
 * all act through the service field, so they do nothing, or return an empty string, until
 * initialize has set it.
 */
package com.torromex.push.pushImpl

import android.content.Context
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder
import com.torromex.R
import com.torromex.logging.LogUtils
import com.torromex.manager.NotificationHelper
import com.torromex.manager.PushTokenManager
import com.torromex.push.Push

class AliPushImpl : Push {


    companion object {

        private var instance: AliPushImpl? = null

        private fun resetInstance(temp: AliPushImpl) {
            this.instance = temp
        }

        private fun getOrCreateInstance(): AliPushImpl? {
            if (instance == null) {
                with(AliPushImpl()) {
                    resetInstance(this)
                }
            }
            return instance
        }

        /**
         * The !! does not throw here, because getOrCreateInstance assigns instance before
         * returning it.
         */
        fun getInstance() = getOrCreateInstance()!!
    }

    private var service: CloudPushService? = null

    /**
     * Exceptions thrown during setup are caught and discarded, so callers get no error signal and
     * service may stay null.
     */
    override fun initialize(context: Context) {
        try {
            initPush(context)
        } catch (e: Exception) {
        }

    }

    private fun initPush(context: Context) {
        LogUtils.log(this, PushTokenManager.tag, "push init->${android.os.Process.myPid()}")
        //通道列表
        NotificationHelper.createChannel()
        PushServiceFactory.init(context)
        // Keeps an existing service, so repeated initialize calls reuse the same object instead of
        // fetching a new one.
        if (service == null) {
            service = PushServiceFactory.getCloudPushService()
        }
        service?.register(context, object : CommonCallback {
            override fun onSuccess(response: String?) {
                // If the service reports no id, an empty string is stored and reported instead.
                val deviceId = service?.deviceId ?: ""
                LogUtils.log(this, PushTokenManager.tag, "init ali push suc->$deviceId")
                PushTokenManager.tokenMap.put("ali", deviceId)
                PushTokenManager.reportPushToken()
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                LogUtils.log(this, PushTokenManager.tag, "init ali push failed->errCode=${errorCode}###errStr=${errorMessage}")
            }
        })
        service?.turnOnPushChannel(PushChannelCallback())

        val basicCustomPushNotification = BasicCustomPushNotification()
        basicCustomPushNotification.remindType = BasicCustomPushNotification.REMIND_TYPE_SOUND
        basicCustomPushNotification.statusBarDrawable = R.mipmap.icon
        basicCustomPushNotification.buildWhenAppInForeground = false
        // Registers the style under id 1; the returned result is only logged.
        val ret = CustomNotificationBuilder.getInstance().setCustomNotification(1, basicCustomPushNotification)
        LogUtils.log(this, PushTokenManager.tag, "自定义通知注册->$ret")
    }


    /**
     * 获取阿里离线推送的设备号
     */
    override fun getDeviceId(): String {
        service?.let { pushService ->
            val id = pushService.deviceId
            if (id != null) return id
        }
        return ""
    }

    /**
     * app 启动调用
     */
    override fun onAppStart() {

        service?.let {
            it.onAppStart()
        }
    }

    override fun getType(): Int {
        return 1
    }

    override fun stop() {
        service?.turnOffPushChannel(PushChannelCallback())
    }

}
