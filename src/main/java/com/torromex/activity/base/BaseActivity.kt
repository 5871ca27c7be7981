package com.torromex.activity.base

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: tells registered listeners when the screen resumes or pauses, and
 * shares one main-thread handler.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {
        @get:JvmName("handlerValue")
        val handler: Handler = Handler(Looper.getMainLooper())

        fun getHandler(): Handler = handler

        fun getMainHandler(): Handler = handler
    }

    interface OnActivityStateListener {
        fun onActivityResume()
        fun onActivityPause()
    }

    private val stateListeners = mutableListOf<OnActivityStateListener>()

    fun addOnActivityStateListener(listener: OnActivityStateListener) {
        stateListeners.add(listener)
    }

    /**
     * Called when the Taobao no-login dialog closes; a screen that shows the red gift box
     * overrides it.
     */
    open fun checkDrawRedGiftBox(show: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        stateListeners.toList().forEach { it.onActivityResume() }
    }

    override fun onPause() {
        super.onPause()
        stateListeners.toList().forEach { it.onActivityPause() }
    }

    override fun onDestroy() {
        stateListeners.clear()
        super.onDestroy()
    }
}
