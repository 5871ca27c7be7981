/*
 * 推送管理入口 (push management entry point): registers the device with a vendor push SDK and keeps one
 * PushService per channel in PushRegistry. Each register method calls ensureChannel, which builds
 * that channel's service only when the registry has no entry for its type. Then it starts the
 * vendor SDK for Xiaomi, OPPO, Meizu or vivo; Huawei only builds the service. Callers then reach
 * the stored service through getPushService, which picks among registered channels in a fixed
 * order.
 */
package com.calsavik.pushlibrary

import android.content.Context

import com.alibaba.sdk.android.push.ThirdPushManager
import com.heytap.msp.push.HeytapPushManager
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import com.calsavik.pushlibrary.channel.huawei.HuaweiPushService
import com.calsavik.pushlibrary.channel.meizu.MeizuPushService
import com.calsavik.pushlibrary.channel.oppo.OppoCallbackService
import com.calsavik.pushlibrary.channel.oppo.OppoPushService
import com.calsavik.pushlibrary.channel.vivo.VivoPushActionListener
import com.calsavik.pushlibrary.channel.vivo.VivoPushService
import com.calsavik.pushlibrary.channel.xiaomi.XiaoMiPushService

/**
 * 推送管理入口
 */
 object PushManager {

    /**
     * These values key PushRegistry.services; ensureChannel has no branch for UM or NONE, so
     * passing either stores nothing.
     */
    enum class PushType {
        HW,
        UM,
        MI,
        VIVO,
        OPPO,
        MZ,
        NONE
    }


    fun registerHuawei(context: Context) {
        ensureChannel(context, PushType.HW, "", "", "")
    }

    fun registerXiaomi(context: Context, id: String, key: String) {
        ensureChannel(context, PushType.MI, "", "", "")
        MiPushClient.registerPush(context, id, key)
    }

    fun registerOppo(context: Context, key: String, secret: String) {
        ensureChannel(context, PushType.OPPO, "", "", "")
        // The OPPO implementation is registered with ThirdPushManager, then
        // HeytapPushManager.register is given the key, the secret and an OppoCallbackService built
        // on the same context.
        ThirdPushManager.registerImpl(ThirdPushManager.ThirdPushBrand.OPPO)
        HeytapPushManager.register(context, key, secret, OppoCallbackService(context))

    }

    fun registerMeizu(context: Context, id: String, key: String) {
        // Meizu is the only channel whose id and key reach ensureChannel, because MeizuPushService
        // takes them in its constructor. Other channels pass empty strings, which their branches
        // ignore.
        ensureChannel(context, PushType.MZ, id, key, "")
        ThirdPushManager.registerImpl(ThirdPushManager.ThirdPushBrand.MEIZU)
        com.meizu.cloud.pushsdk.PushManager.register(context.applicationContext, id, key)

    }

    /**
     * Priority is HW, MI, VIVO, OPPO, MZ. If both MI and OPPO are registered, MI's service is
     * returned. The result is null when none of these five types is present.
     */
    fun getPushService(): PushService? {
        return when {
            PushRegistry.services.containsKey(PushType.HW) -> PushRegistry.services[PushType.HW]
            PushRegistry.services.containsKey(PushType.MI) -> PushRegistry.services[PushType.MI]
            PushRegistry.services.containsKey(PushType.VIVO) -> PushRegistry.services[PushType.VIVO]
            PushRegistry.services.containsKey(PushType.OPPO) -> PushRegistry.services[PushType.OPPO]
            PushRegistry.services.containsKey(PushType.MZ) -> PushRegistry.services[PushType.MZ]
            else -> null
        }
    }

     fun registerVivo(context: Context, apiKey: String?, appId: String?) {
         ThirdPushManager.registerImpl(ThirdPushManager.ThirdPushBrand.VIVO)
         ensureChannel(context, PushType.VIVO, "", "", "")
         PushClient.getInstance(context).initialize()

         PushClient.getInstance(context).turnOnPush(VivoPushActionListener(context))
     }

    /**
     * The check and the insert run under the PushManager object's lock, so two concurrent calls
     * for one type cannot both create a service. A repeat call for a type already present returns
     * early and keeps the first service, so new Meizu id and key values are not applied.
     */
    private @Synchronized fun ensureChannel(context: Context, type: PushType, id: String, key: String, secret: String) {
        when {
            PushRegistry.services.containsKey(type) -> return
            else -> {
                when (type) {
                    PushType.HW -> PushRegistry.services[PushType.HW]= HuaweiPushService(context)
                    PushType.MI -> PushRegistry.services[PushType.MI] =  XiaoMiPushService(context)
                    PushType.OPPO -> PushRegistry.services[PushType.OPPO] = OppoPushService(context)
                    PushType.VIVO -> PushRegistry.services[PushType.VIVO] = VivoPushService(context)
                    PushType.MZ -> PushRegistry.services[PushType.MZ] = MeizuPushService(context, id, key)
                    else -> {}
                }
            }
        }
    }
}
