/*
 * Process-wide event bus: post and postDelayed push any object into one shared stream, and
 * toFlowable lets subscribers keep only one class of event.
 */
package com.torromex.rx

import android.os.Handler
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

object RxBus {

    /**
     * Serialized so posts from several threads are emitted one at a time; the publish processor
     * drops events posted while nobody subscribes.
     */
    private val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    /**
     * Bound to the Looper of the thread that first initializes RxBus, so delayed events are
     * emitted on that thread.
     */
    private val handler = Handler()
    val flowable: Flowable<Any>
        get() = bus

    /**
     * 发送事件
     */
    fun post(obj: Any) {
        bus.onNext(obj)
    }

    /**
     * 发送延时事件
     */
    fun postDelayed(obj: Any, delayMillis: Long) {
        handler.postDelayed(DelayedPost(obj), delayMillis)
    }

    /**
     * 根据传递的 tClass 类型返回只发射该类型事件的 Flowable
     */
    fun <T> toFlowable(tClass: Class<T>): Flowable<T> {
        return bus.ofType(tClass)
    }

    /**
     * 判断是否有订阅者
     */
    fun hasSubscribers(): Boolean {
        return bus.hasSubscribers()
    }

    private class DelayedPost(private val obj: Any) : Runnable {

        override fun run() {
            bus.onNext(obj)
        }
    }
}
