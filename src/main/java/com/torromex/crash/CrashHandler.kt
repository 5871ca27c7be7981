/*
 * Catches uncaught exceptions for the whole process, saves a JSON crash report in
 * AppSettings.crashLog, schedules BrowserActivity to open 800 ms later and then ends the process.
 * install must run first. It stores the context that uncaughtException reads, keeps the previous
 * default handler and registers this object in its place. A crash flows from uncaughtException to
 * handleException, then reportCrash serializes the details and restartApp sets the alarm and
 * exits.
 */
package com.torromex.crash

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.torromex.app.SharkApp
import com.torromex.data.BugData
import com.torromex.manager.AppSettings
import com.torromex.net.GsonHolder
import com.torromex.ui.index.BrowserActivity
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

class CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Only install sets this, and uncaughtException reads it, so a crash before install throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * handleException returns false only for a null throwable, so that is the only case passed to
     * the previous handler, if there is one; otherwise the process exits with status 1.
     */
    override fun uncaughtException(t: Thread?, e: Throwable) {
        if (!handleException(context, e) && defaultHandler != null) {
            defaultHandler!!.uncaughtException(t, e)
        } else {
            exitProcess(1)
        }


    }

    fun install(context: Context) {
        this.context = context
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private fun handleException(context: Context, ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }

        // Reporting runs first because restartApp ends the process, so nothing after it runs.
        reportCrash(context, ex)
        restartApp()
        return true
    }


    private fun restartApp() {
        val mgr = (SharkApp.getContext().getSystemService(Context.ALARM_SERVICE)) as AlarmManager
        val intent = Intent(SharkApp.getContext(), BrowserActivity::class.java)
        // The alarm starts the activity from outside any existing task, which is why it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        val restartIntent = PendingIntent.getActivity(SharkApp.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT)

        /* 退出程序 */
        mgr.set(
            AlarmManager.RTC,
            System.currentTimeMillis() + 800, restartIntent
        ) // 800毫秒后重启应用

        exitProcess(0)
        System.gc()
    }


    private fun reportCrash(context: Context, throwable: Throwable) {
        val packageManager = context.packageManager
        val packageInfo: PackageInfo? =
            packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        if (packageInfo != null) {
            // A missing version name is stored as an empty string.
            val versionName: String = packageInfo.versionName ?: ""
            val androidVersion: String = "${Build.VERSION.RELEASE}"
            val model: String = Build.MODEL
            val sb = StringWriter()
            val pw = PrintWriter(sb)
            // The trace is written into the in-memory StringWriter; closing pw below flushes it so
            // sb.toString() returns the full text.
            throwable.printStackTrace(pw)
            var cause: Throwable? = throwable.cause
            if (cause != null) {
                cause.printStackTrace(pw)
                cause = cause.cause
            }
            pw.close()
            val log = sb.toString()

            val bugData = BugData(context.packageName, versionName, androidVersion, model, log)
            AppSettings.crashLog = GsonHolder.gson!!.toJson(bugData)
        }
    }
}
