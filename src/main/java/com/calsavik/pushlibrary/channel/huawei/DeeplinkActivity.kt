/*
 * Routes a tapped push notification to the click listener of whichever push channel is registered,
 * then closes itself. It reads the "extra" string from the launching intent. It then checks
 * PushRegistry.services in a fixed order: HW, MI, OPPO, VIVO and MZ. The first type present wins,
 * and the later types are not checked. For OPPO and MZ the extra is URL-decoded before it is
 * passed on.
 */
package com.calsavik.pushlibrary.channel.huawei

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.channel.meizu.MeizuPushService
import com.calsavik.pushlibrary.channel.oppo.OppoPushService
import com.calsavik.pushlibrary.channel.vivo.VivoPushService
import com.calsavik.pushlibrary.channel.xiaomi.XiaoMiPushService

import java.net.URLDecoder

class DeeplinkActivity : AppCompatActivity() {

    /**
     * Holds the service that matched in onCreate, and it stays null when no listed type is
     * registered.
     */
    var service: PushService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is null when the intent has no "extra" string, and null is passed on to the
        // listener as is.
        val extra = intent?.getStringExtra("extra")
        // Huawei is checked first, so if several channels are registered the Huawei listener gets
        // the click and the others are skipped.
        if (PushRegistry.services.containsKey(PushManager.PushType.HW)) {
            service = PushRegistry.services[PushManager.PushType.HW]
            (service as? HuaweiPushService)?.clickListener?.onNotificationClick(this, extra)

        } else if (PushRegistry.services.containsKey(PushManager.PushType.MI)) {
            service = PushRegistry.services[PushManager.PushType.MI]
            (service as? XiaoMiPushService)?.clickListener?.onNotificationClick(this, extra)
        } else if (PushRegistry.services.containsKey(PushManager.PushType.OPPO)) {
            service = PushRegistry.services[PushManager.PushType.OPPO]
            // Null skips decoding because URLDecoder.decode does not accept null. Otherwise, for
            // example, "a%20b+c" decodes to "a b c", since '+' also becomes a space.
            val decodeExtra = if (extra == null) {
                extra
            } else {
                URLDecoder.decode(extra, "utf-8")
            }
            (service as? OppoPushService)?.clickListener?.onNotificationClick(this, decodeExtra)
        } else if (PushRegistry.services.containsKey(PushManager.PushType.VIVO)) {
            service = PushRegistry.services[PushManager.PushType.VIVO]
            (service as? VivoPushService)?.clickListener?.onNotificationClick(this, extra)
        } else if (PushRegistry.services.containsKey(PushManager.PushType.MZ)) {
            service = PushRegistry.services[PushManager.PushType.MZ]
            val decodeExtra = if (extra == null) {
                extra
            } else {
                URLDecoder.decode(extra, "utf-8")
            }
            (service as? MeizuPushService)?.clickListener?.onNotificationClick(this, decodeExtra)
        }

        // Runs on every path, even when no service matched or no listener is set, so the activity
        // never stays on screen.
        finish()
    }
}
