package com.torromex.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment

/**
 * Whether a screen, fragment or context can still be worked on (not finishing, destroyed or
 * detached). Callers use many names for these three checks; each name reads one of them.
 */
object NavBarUtils {

    val instance: NavBarUtils
        @JvmName("instanceValue") get() = this

    fun isActivityAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    fun isFragmentAlive(fragment: Fragment?): Boolean =
        fragment != null && fragment.isAdded && !fragment.isDetached && !fragment.isRemoving &&
                isActivityAlive(fragment.activity)

    fun isContextAlive(context: Context?): Boolean {
        var ctx = context
        while (ctx is ContextWrapper && ctx !is Activity) {
            ctx = ctx.baseContext
        }
        return if (ctx is Activity) isActivityAlive(ctx) else context != null
    }

    fun isAlive(context: Context?) = isContextAlive(context)
    fun isAlive(fragment: Fragment?) = isFragmentAlive(fragment)
    fun isActivityAlive(context: Context?) = isContextAlive(context)
    fun isActivityValid(context: Context?) = isContextAlive(context)
    fun isContextAvailable(context: Context?) = isContextAlive(context)
    fun isAvailable(context: Context?) = isContextAlive(context)
    fun isUsable(context: Context?) = isContextAlive(context)
    fun canShowDialog(context: Context?) = isContextAlive(context)
    fun isFragmentActive(fragment: Fragment?) = isFragmentAlive(fragment)
    fun isFragmentValid(fragment: Fragment?) = isFragmentAlive(fragment)
    fun isAttached(fragment: Fragment?) = isFragmentAlive(fragment)
}
