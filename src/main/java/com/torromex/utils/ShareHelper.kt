package com.torromex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torromex.activity.WxQrcodeActivity
import com.torromex.ext.captureView
import com.torromex.ext.findActivity
import com.torromex.manager.AlibcManager

/**
 * Helpers of the share and click flows: the repeat-tap guard, view snapshots and sizes, and sending
 * a web page straight to WeChat.
 */
object ShareHelper {

    val instance: ShareHelper
        @JvmName("instanceValue") get() = this

    /** Taps closer together than this count as one. */
    private const val FAST_CLICK_WINDOW = 800L

    private var lastTapTime = 0L

    /**
     * True when this tap follows the last accepted one within 800 ms and should be dropped;
     * otherwise the tap is accepted and its time kept.
     */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTapTime in 0 until FAST_CLICK_WINDOW) {
            return true
        }
        lastTapTime = now
        return false
    }

    fun click(): Boolean = isFastClick()
    fun isThrottled(): Boolean = isFastClick()
    fun isLaunchBlocked(): Boolean = isFastClick()
    /** True while an activity was launched within the last 800 ms (the app's shared launch time); records nothing. */
    fun isInLaunchWindow(): Boolean = System.currentTimeMillis() - com.torromex.ext.lastClickTime < FAST_CLICK_WINDOW

    /** Whether the user's Taobao union account (relationId) is authorized. */
    fun isTbAuthorized(): Boolean = AlibcManager.checkRelationIdAuth()

    /** [view] drawn at [width] x [height] px. */
    fun captureView(context: Context, view: View, width: Int, height: Int): Bitmap? =
        context.captureView(view, width, height)

    /** The height that keeps a [ratioWidth] : [ratioHeight] shape at [width]. */
    fun calcHeight(width: Int, ratioWidth: Int, ratioHeight: Int): Int = width * ratioHeight / ratioWidth

    /** The width that keeps an [imgWidth] : [imgHeight] shape at [height]. */
    fun scaleProportionallyInverse(height: Int, imgWidth: Int, imgHeight: Int): Int =
        if (imgHeight == 0) height else height * imgWidth / imgHeight

    fun findActivity(context: Context?): Activity? = context?.findActivity()

    /** Opens the page with the WeChat helper's QR code. */
    fun addWx(activity: Activity) {
        activity.startActivity(Intent(activity, WxQrcodeActivity::class.java))
    }

    /** WeChat builds the app can share through, by package, with the app id registered for each. */
    fun getWxAppIds(): Map<String, String> = mapOf("com.tencent.mm" to "YOUR_WECHAT_APP_ID")

    /** The packages in [pkgs] that are installed, in the same order. */
    fun filterInstalledApps(context: Context, pkgs: List<String>): List<String> = pkgs.filter {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Sends [req] to the WeChat build [pkg] under [appId]. Once WeChat takes it, [listener] is
     * called with a null View, as the Umeng share path does.
     */
    fun sendWebPage(activity: Activity, req: SendMessageToWX.Req, appId: String, pkg: String, listener: View.OnClickListener?) {
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        api.registerApp(appId)
        if (api.sendReq(req)) {
            listener?.onClick(null)
        }
    }
}
