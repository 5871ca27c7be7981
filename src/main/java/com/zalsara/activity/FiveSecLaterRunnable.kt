/*
 * Sets FingerApp's five-seconds-later-after-enter flag to true when run.
 */
package com.zalsara.activity

import com.zalsara.app.FingerApp

internal object FiveSecLaterRunnable : Runnable {
    override fun run() {
        FingerApp.setFiveSecLaterAfterEnter(true)
    }
}
