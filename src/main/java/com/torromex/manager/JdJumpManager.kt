/*
 * Opens JD links through the Kepler SDK, which tries the JD app and reports the outcome through a
 * status callback. openJdUrl starts the request and keeps its task handle. The callback runs on
 * the caller's thread via a Handler and clears the handle once a final status arrives. For a bad
 * scheme, a missing JD app or a blocked URL, it falls back to H5Activity. Order details reuse the
 * same path with a templated order URL. H5 launches share a click-time throttle with the rest of
 * the app through lastClickTime.
 */
package com.torromex.manager

import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KelperTask
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.torromex.logging.LogUtils
import com.torromex.activity.H5Activity
import com.torromex.data.enums.H5Type
import com.torromex.ext.toHttpUrl

object JdJumpManager {

    const val appKey = "YOUR_KEPLER_APP_KEY"
    const val appSecret = "YOUR_KEPLER_APP_SECRET"
    /**
     * Matches item page URLs on item.jd.com or item.m.jd.com, optionally followed by product or
     * ware.
     */
    const val jdItemUrlPattern = "^https://item\\.(m\\.){0,1}jd.com/(product|ware){0,1}.*"

    // 异步任务句柄
    private var openTask: KelperTask? = null
    val logTag = "JUMP_jdaaa"

    /**
     * Empty URLs are logged and dropped. Handler() binds to the calling thread's Looper, so this
     * must be called from a thread that has one, normally the main thread, and the status
     * callbacks then run there.
     */
    fun openJdUrl(activity: Activity, url: String) {
        if (url.isEmpty()) {
            LogUtils.log(this, logTag, "url is NullOrEmpty")
            return
        }
        LogUtils.log(
            this,
            logTag,
            "jdUrl-->$url"
        )
        val mainHandler = Handler()
        openTask = KeplerApiManager.getWebViewService()
            .openAppWebViewPage(
                activity,
                url.toHttpUrl(),
                createAttachParameter(),
                createOpenAppAction(activity, mainHandler, url)
            )
    }

    fun openOrderDetail(activity: Activity, orderId: String) {
        // For order 12345 the template yields deal_id=12345&sceneval=2.
        val string = "https://wqs.jd.com/order/n_detail_v2.shtml?deal_id={XX}&sceneval=2";
        openJdUrl(activity, string.replace("{XX}", orderId))
    }

    private fun openH5Page(activity: Activity, url: String) {
        // H5Activity receives the source type under "from" and the page address under "url".
        val bundle = Bundle()
        bundle.putSerializable("from", H5Type.JD_TYPE)
        bundle.putString("url", url)

        val context: Context = activity
        // A launch is dropped if it comes within 800 ms of the last recorded click. The timestamp
        // is shared through lastClickTime.
        if (System.currentTimeMillis() - lastClickTime >= 800) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtras(bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            //防止用户连续点击
            lastClickTime = System.currentTimeMillis()
        }
    }


    /**
     * An empty parameter object, so nothing extra is attached to the request.
     */
    private fun createAttachParameter(): KeplerAttachParameter {
        return KeplerAttachParameter()
    }

    /**
     * 控制app跳转逻辑
     */
    private fun createOpenAppAction(
        activity: Activity,
        handler: Handler,
        url: String
    ): OpenAppAction {
        return object : OpenAppAction {
            /**
             * Each status is posted to the handler so that logging, toasts and activity launches
             * happen on its thread.
             */
            override fun onStatus(status: Int, schemeUrl: String) {
                handler.post(Runnable {
                    if (status == OpenAppAction.OpenAppAction_start) {
                        LogUtils.log(
                            this@JdJumpManager,
                            logTag,
                            "show loading dialog"
                        )
                    } else {
                        LogUtils.log(this@JdJumpManager, logTag, "close loading dialog")

                        // Any status other than start ends the request, so the task handle is
                        // released.
                        openTask = null
                    }
                    when (status) {
                        OpenAppAction.OpenAppAction_start -> {
                        }
                        OpenAppAction.OpenAppAction_result_NetError -> {
                            LogUtils.log(
                                this@JdJumpManager,
                                logTag,
                                "OpenAppAction_result_NetError"
                            )
                            // A network failure only shows a toast; no fallback page is opened.
                            activity.showToastWithLayout("网络异常")
                        }
                        OpenAppAction.OpenAppAction_result_ErrorScheme -> {
                            LogUtils.log(
                                this@JdJumpManager,
                                logTag,
                                "OpenAppAction_result_ErrorScheme"
                            )
                            // This case and the two below it can still be served as a web page, so
                            // each opens the same URL in H5Activity.
                            openH5Page(activity, url)
                        }
                        // The JD app opened the link, so only a log entry is made.
                        OpenAppAction.OpenAppAction_result_APP -> LogUtils.log(
                            this@JdJumpManager,
                            logTag,
                            "OpenAppAction_result_APP"
                        )
                        OpenAppAction.OpenAppAction_result_NoJDAPP -> {
                            LogUtils.log(
                                this@JdJumpManager,
                                logTag,
                                "OpenAppAction_result_NoJDAPP,open web"
                            )
                            openH5Page(activity, url)
                        }
                        OpenAppAction.OpenAppAction_result_BlackUrl -> {
                            LogUtils.log(
                                this@JdJumpManager,
                                logTag,
                                "OpenAppAction_result_BlackUrl"
                            )
                            openH5Page(activity, url)
                        }
                    }
                })
            }
        }
    }
}
