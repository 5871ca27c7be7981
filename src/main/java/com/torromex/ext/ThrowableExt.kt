/*
 * Turns a throwable into a JSON bug report and can upload it through Umeng's MobclickAgent. It
 * gathers package name, app version, OS release, device model and the printed stack trace into
 * BugData, then serializes it with the shared Gson. The JSON is returned whether or not it is
 * uploaded.
 */
package com.torromex.ext

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.umeng.analytics.MobclickAgent
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.data.BugData
import com.torromex.net.GsonHolder
import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.reportThrowable(context: Context, isUploadBug: Boolean = true): String {
    var errorMsg = ""
    try {
        val pm = context.packageManager
        val packageInfo = pm.getPackageInfo(
            context.packageName,
            PackageManager.GET_ACTIVITIES
        )
        if (packageInfo != null) {
            val versionName = SharkApp.getInstance().getAppVersionName()
            val osVersion = Build.VERSION.RELEASE
            val model = Build.MODEL
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            //Throwable 可以直接进行打印
            this.printStackTrace(pw)
            //再输出一级异常原因
            var cause = this.cause
            if (cause != null) {
                cause.printStackTrace(pw)
                cause = cause.cause
            }
            pw.close()
            val errorReport = sw.toString()
            val bugData = BugData(
                context.packageName,
                versionName,
                osVersion.toString(),
                model,
                errorReport
            )
            // A null Gson gives an empty string, which also skips the upload.
            errorMsg = GsonHolder.getGson()?.toJson(bugData) ?: ""
            if (errorMsg.isNotEmpty() && isUploadBug) {
                MobclickAgent.reportError(context, errorMsg)
            }
        }
    } catch (e: Exception) {
        // Any failure, such as getPackageInfo throwing, is logged against this throwable, and the
        // caller receives whatever errorMsg held, usually empty.
        LogUtils.logError(this, "ThrowableExt", e.toString())
    }
    return errorMsg
}
