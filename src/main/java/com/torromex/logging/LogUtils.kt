/*
 * Turns a tag object and a message into a Logcat line at debug, info or error level. The
 * three-argument methods build the message through text, and the two-argument ones send
 * msg.toString() unchanged; both kinds get their tag from tagOf. Every alias inside LogUtils and
 * every top-level function only forwards its arguments in the same order to one of the six core
 * methods. A change to those six therefore reaches every name.
 */
package com.torromex.logging

import android.util.Log

/**
 * Logcat output. Callers pass the object that logs (its class name goes in front of the message),
 * a tag and the message; the two-argument forms take a tag (or the logging object) and the message.
 * The many names map onto three levels: debug, info and error.
 */
object LogUtils {

    /**
     * A String is used as the tag itself, and any other object gives its class's simple name.
     * Passing this from MainActivity tags the line MainActivity, while an anonymous object's
     * simple name is empty.
     */
    private fun tagOf(tag: Any?): String = when (tag) {
        null -> "LogUtils"
        is String -> tag
        else -> tag.javaClass.simpleName
    }

    /**
     * A null or String obj adds no prefix. With obj a Foo instance and msg "x", the result is
     * "[Foo] x", and a null msg prints as "null".
     */
    private fun text(obj: Any?, msg: Any?): String =
        if (obj == null || obj is String) msg.toString() else "[${obj.javaClass.simpleName}] $msg"

    /**
     * The three-argument forms at each level differ only in which Log call they make.
     */
    fun log(obj: Any?, tag: Any?, msg: Any?) {
        Log.d(tagOf(tag), text(obj, msg))
    }

    /**
     * The message goes out as msg.toString() with no prefix, so a null msg logs "null".
     */
    fun log(tag: Any?, msg: Any?) {
        Log.d(tagOf(tag), msg.toString())
    }

    fun info(obj: Any?, tag: Any?, msg: Any?) {
        Log.i(tagOf(tag), text(obj, msg))
    }

    fun info(tag: Any?, msg: Any?) {
        Log.i(tagOf(tag), msg.toString())
    }

    fun error(obj: Any?, tag: Any?, msg: Any?) {
        Log.e(tagOf(tag), text(obj, msg))
    }

    fun error(tag: Any?, msg: Any?) {
        Log.e(tagOf(tag), msg.toString())
    }

    /**
     * logD, logDebug, debug, d, logd, printLog, logWithTag, logEvent and printData all log at
     * debug level.
     */
    fun logD(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun logD(tag: Any?, msg: Any?) = log(tag, msg)
    fun logDebug(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun logDebug(tag: Any?, msg: Any?) = log(tag, msg)
    fun debug(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun debug(tag: Any?, msg: Any?) = log(tag, msg)
    fun d(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun d(tag: Any?, msg: Any?) = log(tag, msg)
    fun logd(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun logd(tag: Any?, msg: Any?) = log(tag, msg)
    fun printLog(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun printLog(tag: Any?, msg: Any?) = log(tag, msg)
    fun logWithTag(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun logWithTag(tag: Any?, msg: Any?) = log(tag, msg)
    fun logEvent(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun logEvent(tag: Any?, msg: Any?) = log(tag, msg)
    fun printData(obj: Any?, tag: Any?, msg: Any?) = log(obj, tag, msg)
    fun printData(tag: Any?, msg: Any?) = log(tag, msg)
    /**
     * logInfo and i go to info, and logError and logE go to error.
     */
    fun logInfo(obj: Any?, tag: Any?, msg: Any?) = info(obj, tag, msg)
    fun logInfo(tag: Any?, msg: Any?) = info(tag, msg)
    fun i(obj: Any?, tag: Any?, msg: Any?) = info(obj, tag, msg)
    fun i(tag: Any?, msg: Any?) = info(tag, msg)
    fun logError(obj: Any?, tag: Any?, msg: Any?) = error(obj, tag, msg)
    fun logError(tag: Any?, msg: Any?) = error(tag, msg)
    fun logE(obj: Any?, tag: Any?, msg: Any?) = error(obj, tag, msg)
    fun logE(tag: Any?, msg: Any?) = error(tag, msg)
}

/**
 * These let callers log without naming LogUtils and add no behaviour of their own.
 */
fun log(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun log(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logD(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logD(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logd(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logd(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logdd(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logdd(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logDebug(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logDebug(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun debugLog(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun debugLog(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun debug(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun debug(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
/**
 * logVerbose and logForTest still log at debug level, because they call LogUtils.log.
 */
fun logVerbose(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logVerbose(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logForTest(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logForTest(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun printLog(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun printLog(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logWithTag(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logWithTag(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
fun logEvent(obj: Any?, tag: Any?, msg: Any?) = LogUtils.log(obj, tag, msg)
fun logEvent(tag: Any?, msg: Any?) = LogUtils.log(tag, msg)
/**
 * Among the top-level functions, logInfo and logI log at info and logError at error; every other
 * name logs at debug.
 */
fun logInfo(obj: Any?, tag: Any?, msg: Any?) = LogUtils.info(obj, tag, msg)
fun logInfo(tag: Any?, msg: Any?) = LogUtils.info(tag, msg)
fun logI(obj: Any?, tag: Any?, msg: Any?) = LogUtils.info(obj, tag, msg)
fun logI(tag: Any?, msg: Any?) = LogUtils.info(tag, msg)
fun logError(obj: Any?, tag: Any?, msg: Any?) = LogUtils.error(obj, tag, msg)
fun logError(tag: Any?, msg: Any?) = LogUtils.error(tag, msg)
