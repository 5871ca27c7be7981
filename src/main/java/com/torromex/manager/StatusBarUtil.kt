package com.torromex.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.torromex.ext.getStatusBarHeight

/**
 * Status bar look: content drawn under a transparent bar, dark or light icons, bar colour. The
 * names are the ones screens use; each reads one of the members at the top.
 */
object StatusBarUtil {

    /** Draws the content under the status bar and makes the bar transparent. */
    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Dark status bar icons and text when [dark] is true (API 23+), light ones otherwise. */
    fun setStatusBarDarkText(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (dark) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** A black status bar when [dark] is true, a white one otherwise. */
    fun setColor(activity: Activity, dark: Boolean) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = if (dark) Color.BLACK else Color.WHITE
    }

    /** Whether the screen's content is drawn under the status bar. */
    fun isTranslucentStatus(activity: Activity): Boolean {
        val window = activity.window
        return window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0 ||
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
    }

    fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()

    /** The launcher's look: content under a transparent bar. */
    fun setupStatusBar(activity: Activity) = setTransparent(activity)

    fun setTranslucent(activity: Activity) = setTransparent(activity)

    fun setTranslucentStatus(activity: Activity) = setTransparent(activity)

    fun setStatusBarMode(activity: Activity, dark: Boolean) = setStatusBarDarkText(activity, dark)

    fun setDarkStatusBarText(activity: Activity, dark: Boolean) = setStatusBarDarkText(activity, dark)

    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) = setStatusBarDarkText(activity, dark)

    /** Light mode: a light bar with dark icons. */
    fun setLightMode(activity: Activity, light: Boolean) = setStatusBarDarkText(activity, light)

    fun isImmersiveEnabled(activity: Activity): Boolean = isTranslucentStatus(activity)
}
