package com.torromex.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torromex.analytics.GaManager
import com.torromex.browser.BaseApplication
import com.torromex.crash.CrashHandler
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.ImageManager
import com.torromex.manager.PushTokenManager
import com.torromex.manager.VideoCacheManager
import com.torromex.service.ServiceManager

/**
 * The application. Callers reach the running instance and the top activity under several names;
 * each of those names reads the one member below it.
 */
class SharkApp : BaseApplication() {

    companion object {
        /** Google Analytics measurement id the local gtag page reports to. */
        const val GA_ID = "YOUR_GA_MEASUREMENT_ID"

        private var sInstance: SharkApp? = null

        /** Live activities, oldest first; the last one is the top. */
        private val activities = mutableListOf<Activity>()

        private val mainHandler = Handler(Looper.getMainLooper())

        val instance: SharkApp
            @JvmName("instanceValue") get() = sInstance!!

        fun getInstance(): SharkApp = instance

        fun instance(): SharkApp = instance

        fun getApp(): SharkApp = instance

        val app: SharkApp
            @JvmName("appValue") get() = instance

        fun app(): SharkApp = instance

        fun getApplication(): SharkApp = instance

        fun getContext(): SharkApp = instance

        val context: SharkApp
            @JvmName("contextValue") get() = instance

        fun context(): SharkApp = instance

        fun getAppContext(): SharkApp = instance

        val appContext: SharkApp
            @JvmName("appContextValue") get() = instance

        fun appContext(): SharkApp = instance

        /** The activity on top, or null when none is alive. */
        val mTopActivity: Activity?
            get() = synchronized(activities) { activities.lastOrNull() }

        val currentActivity: Activity?
            @JvmName("currentActivityValue") get() = mTopActivity

        fun currentActivity(): Activity? = mTopActivity

        fun getCurrentActivity(): Activity? = mTopActivity

        fun getTopActivity(): Activity? = mTopActivity

        val activity: Activity?
            get() = mTopActivity

        /** The activity on top, for callers that run only while one is shown. */
        val requireTopActivity: Activity
            get() = mTopActivity ?: throw IllegalStateException("no activity is alive")

        fun requireTopActivity(): Activity = requireTopActivity
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        sInstance = this
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityTracker())
        CrashHandler().install(this)
        ImageManager.initialize(this)
        VideoCacheManager.startProxyServer(this)
        AlibcManager.init(this)
        PushTokenManager.initPush(this)
        ServiceManager.INSTANCE.startLocalWebService()
        GaManager.init(this, GA_ID, ServiceManager.INSTANCE.localWebServicePort)
    }

    /**
     * True when the top activity is the only one alive: it was opened from outside (a push, another
     * app), so leaving it should bring up the main screen rather than end the app.
     */
    fun shouldReturnToIndex(): Boolean = synchronized(activities) { activities.size <= 1 }

    /** The id of this installation, sent to the backend as CinstId. */
    fun getCinstId(): String = AppPrefs.getUuid()

    fun getCTSystemCode(): String = getCinstId()

    fun buildSignedUrl(ts: String, guid: String, host: String, body: String, methodReq: String = "POST"): String =
        com.torromex.ext.buildSignedUrl(this, ts, guid, host, body, methodReq)

    /** Runs [action] on the main thread. */
    fun runOnUiThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
    }

    private class ActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(activities) { activities.add(activity) }
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            synchronized(activities) {
                activities.remove(activity)
                activities.add(activity)
            }
            GaManager.attachToActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { activities.remove(activity) }
        }
    }
}
