package com.calsavik.base

import android.content.Context

import androidx.multidex.MultiDexApplication

/**
 * Application base class that keeps a reference to the running instance.
 */
open class CoreApplication: MultiDexApplication() {
    companion object {
        private var instance: CoreApplication? = null

        @JvmStatic
        fun getInstance() = instance
    }
  
    /**
     * Set here rather than in onCreate, so getInstance is already non-null while the application
     * is still being created.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }
}
