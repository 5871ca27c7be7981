/*
 * Application subclass whose onCreate only calls the base class's onCreate.
 */
package com.torromex.browser

import com.calsavik.base.CoreApplication

open class BaseApplication : CoreApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
