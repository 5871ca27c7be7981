// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no statistics service is linked, so page views,
// events and error reports are written to the log only.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    private const val TAG = "MobclickAgent"

    /**
     * Opens no session here, while Umeng's agent times the session from this call to onPause.
     */
    @JvmStatic
    fun onResume(context: Context?) {
        Log.d(TAG, "onResume ${context?.javaClass?.simpleName}")
    }

    @JvmStatic
    fun onPause(context: Context?) {
        Log.d(TAG, "onPause ${context?.javaClass?.simpleName}")
    }

    @JvmStatic
    fun onPageStart(page: String?) {
        Log.d(TAG, "onPageStart $page")
    }

    @JvmStatic
    fun onPageEnd(page: String?) {
        Log.d(TAG, "onPageEnd $page")
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {
        Log.d(TAG, "onEvent $eventId")
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, label: String?) {
        Log.d(TAG, "onEvent $eventId $label")
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, map: Map<String, String>?) {
        Log.d(TAG, "onEvent $eventId $map")
    }

    @JvmStatic
    fun reportError(context: Context?, error: String?) {
        Log.e(TAG, "reportError $error")
    }
}
