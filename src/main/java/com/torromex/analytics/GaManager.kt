/*
 * Sends analytics events by evaluating gtag JavaScript inside a hidden WebView, which loads a page
 * from a local server on the configured port and receives the measurement ID as a request header.
 * init stores the context, ID and port, then replays any attachToActivity call made before it on
 * that activity's UI thread. attachToActivity puts the WebView into a 1×1 window of the given
 * activity and moves it away from the previously bound one. The send methods build escaped script
 * strings and pass them to runScript, which queues them while no WebView exists and flushes them
 * once one does. The WebView and activities are held weakly, and release destroys the WebView and
 * empties the queue.
 */
package com.torromex.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torromex.logging.LogUtils
import java.lang.ref.WeakReference

/**
 * Google Analytics 埋点管理类
 *
 * 统计脚本通过一个隐藏的 WebView 加载本地页面后以 gtag 调用发送。
 */
object GaManager {
    /**
     * Weak, so the WebView is not kept alive here; runScript treats a cleared reference as having
     * no WebView and queues the script.
     */
    private var webViewRef: WeakReference<WebView>? = null
    /**
     * Activity whose window currently hosts the WebView, needed to remove the view before it moves
     * to another activity.
     */
    private var bindActivity: WeakReference<Activity>? = null
    /**
     * Set only when attachToActivity runs before init, so that init can redo the bind.
     */
    private var pendingActivity: WeakReference<Activity>? = null

    // 声明Application，使用Context
    private lateinit var appContext: Context
    /**
     * Until this is true, attachToActivity only records the activity and does nothing else.
     */
    private var initialized = false

    // 统计 ID
    private var jiFenMoneyMonitorId = ""
    private var port: Int = 8900

    /**
     * 初始化后，若有等待绑定的 Activity，会在其 UI 线程上完成绑定
     */
    fun init(application: Application, gaId: String, localServerPort: Int) {
        // The application context keeps the WebView created later from holding any activity.
        appContext = application.applicationContext
        jiFenMoneyMonitorId = gaId
        port = localServerPort
        initialized = true
        // 进行绑定工作：
        pendingActivity?.get()?.let {
            if (!it.isFinishing) {
                it.runOnUiThread(PendingBindTask(it))
            }
        }
    }

    /**
     * Needs init to have run first, because appContext is lateinit and reading it earlier throws.
     */
    fun getWebView(): WebView? {
        webViewRef?.get()?.let { return it }
        val webView = WebView(appContext)
        webViewRef = WeakReference(webView)

        val settings = webView.settings ?: return null
        settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // The geolocation database lives in the app-private "database_ga" directory.
            val cacheDirPath = webView.context.applicationContext
                .getDir("database_ga", Context.MODE_PRIVATE).path
            setGeolocationDatabasePath(cacheDirPath)
            domStorageEnabled = true
            setGeolocationEnabled(true)
        }

        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // Fully transparent, and combined with the 1×1 window it stays out of sight while its page
        // keeps running.
        webView.alpha = 0.0F
        // The ID goes out as an "Id" HTTP header, not in the URL.
        webView.loadUrl("http://localhost:$port/ga",
            mapOf(
                "Id" to jiFenMoneyMonitorId
            )
        )
        return webView
    }

    /**
     * 自动插入追踪统计代码到 Activity 中
     */
    @Synchronized
    fun attachToActivity(activity: Activity) {
        try {
            if (!initialized) {
                pendingActivity = WeakReference(activity)
                return
            }
            pendingActivity?.clear()
            if (activity.isFinishing) return
            val webView = getWebView() ?: return
            val window = activity.window ?: return
            // A non-null parent means the view is already in some window; if the bound activity
            // has been collected, the method returns and leaves the view where it is.
            if (webView.parent != null) { // WebView 已经初始化添加，需要检查是否是相同的 Activity
                val originActivity = bindActivity?.get() ?: return
                if (originActivity == activity) { // 相同，直接忽略掉
                    return
                }
                val originWindow = originActivity.window ?: return
                // The view must be detached from the old window before addView below puts it into
                // the new one.
                originWindow.windowManager.removeViewImmediate(webView)
            }
            // 加入到新的 Activity 对象当中
            bindActivity?.clear()
            bindActivity = WeakReference(activity)

            val params = WindowManager.LayoutParams()
            params.width = 1
            params.height = 1
            // These flags keep the tiny window from taking focus or touches away from the
            // activity.
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.windowManager.addView(webView, params)
        } catch (e: Exception) {
            // Failures are only logged and never rethrown.
            LogUtils.log(this, "GAManager", "error -------  $e")
        }
    }

    @Synchronized
    fun sendEvent(category: String, operate: String, label: String? = "") {
        // The value is always 999. A null label escapes to null and the template prints it, so it
        // is sent as 'null'.
        val event =
            "gtag('event', '${escapeJs(operate)}', {'event_category' : '${escapeJs(category)}','event_label' : '${escapeJs(label)}','value':999})" //发送基础事件
        LogUtils.log(this, "GAManager", event)
        try {
            // Only this send method swallows exceptions from runScript.
            runScript(event)
        } catch (e: Exception) { }
    }

    @Synchronized
    fun sendScreenView(screenName: String, appName: String = "演示应用安卓版") {
        val event = "gtag('event', 'screen_view', " +
                "{'app_name' : '${escapeJs(appName)}'," +
                "'screen_name' : '${escapeJs(screenName)}'}" +
                ")"
        runScript(event)
    }

    @Synchronized
    fun sendTiming(name: String = "", value: Long, category: String) {
        // The value is a Long and goes in unquoted, so it is not escaped.
        val event = "gtag('event', 'timing_complete', " +
                "{'name' : '${escapeJs(name)}'," +
                "'value' : $value," +
                "'event_category' : '${escapeJs(category)}'})"
        runScript(event)
    }

    // 转义拼入 JS 单引号字符串的值，避免破坏或注入脚本
    private fun escapeJs(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")

    @Synchronized
    private fun runScript(script: String) {
        val webView = webViewRef?.get()
        if (webView != null) {
            // 处理残留的脚本
            if (pendingScripts.isNotEmpty()) {
                // With 13 queued scripts, oldest is 3, so indices 12 down to 3 run newest first
                // and are removed, while entries 0 to 2 stay queued.
                val oldest = if (pendingScripts.size > 10)
                    pendingScripts.size - 10
                else
                    0
                for (index in pendingScripts.size - 1 downTo oldest) {
                    val pendingScript = pendingScripts[index]
                    evaluateScript(webView, pendingScript)
                    pendingScripts.removeAt(index)
                }
            }
            // 处理当前的脚本
            evaluateScript(webView, script)
        } else {
            // The queue has no size limit while no WebView exists.
            pendingScripts.add(script)
        }
    }

    private val pendingScripts = mutableListOf<String>()

    @Suppress("DEPRECATION")
    private fun evaluateScript(webView: WebView, script: String) {
        // evaluateJavascript exists from API 19; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.loadUrl("javascript:$script")
        }
    }

    /**
     * 释放所有资源
     */
    fun release() {
        val gaWebView = webViewRef?.get()
        // The page is blanked and the history cleared before destroy. initialized stays true, so
        // later events queue again until a new WebView is created.
        gaWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        gaWebView?.clearHistory()
        gaWebView?.removeAllViews()
        gaWebView?.destroy()
        webViewRef?.clear()
        webViewRef = null
        bindActivity?.clear()
        pendingActivity?.clear()
        pendingScripts.clear()
    }

    /**
     * Runs on the activity's UI thread after init, then drops the pending reference.
     */
    private class PendingBindTask(private val activity: Activity) : Runnable {

        override fun run() {
            attachToActivity(activity)
            pendingActivity?.clear()
            pendingActivity = null
        }
    }
}
