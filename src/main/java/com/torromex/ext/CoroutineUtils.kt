/*
 * Provides coroutine launch helpers driven by a CoroutineCallback builder. The init lambda fills
 * in block and onError, block runs in a new child coroutine, and an uncaught failure is routed to
 * onError through a per-launch exception handler. createMainScope supplies a main-thread scope
 * whose SupervisorJob lets such a handler see a child's failure.
 */
package com.torromex.ext

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 创建协程回调
 */
fun CoroutineScope.launchCallback(init: CoroutineCallback.() -> Unit): Job {
    val coroutineCallback = CoroutineCallback()
    coroutineCallback.init()
    val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler){
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            coroutineCallback.onError.invoke(exception)
        }
    }
    // GlobalScope.coroutineContext is empty, so the launch keeps the receiver scope's dispatcher
    // and job, plus the handler.
    return launch(context = exceptionHandler + GlobalScope.coroutineContext) {
        coroutineCallback.block.invoke()
    }
}

/**
 * 延迟指定毫秒后执行协程回调
 */
fun CoroutineScope.launchWithTimeout(timeMills: Long, init: CoroutineCallback.() -> Unit): Job {
    // Checked before launching, so a negative delay throws to the caller, while zero runs block
    // after no delay.
    if (timeMills < 0)
        throw  IllegalStateException("timeMills must be positive")
    val coroutineCallback = CoroutineCallback()
    coroutineCallback.init()
    val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler){
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            coroutineCallback.onError.invoke(exception)
        }
    }
    return launch(context = exceptionHandler + GlobalScope.coroutineContext) {
        delay(timeMills)
        coroutineCallback.block.invoke()
    }
}

fun createMainScope() = CoroutineScope(Dispatchers.Main + SupervisorJob())
