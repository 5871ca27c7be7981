package com.torromex.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Checks before a delayed UI action runs: a context is valid while it is there and, when it
 * belongs to an activity, that activity is neither finishing nor destroyed.
 */
object ContextUtils {

    fun isContextValid(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            return !ctx.isFinishing && !ctx.isDestroyed
        }
        return true
    }
}
