/*
 * Adapts Retrofit service methods whose return type is Deferred<T>. get selects those methods, and
 * the adapter enqueues the call at once and binds its outcome to a CompletableDeferred. A 2xx
 * response completes it with the body, a non-2xx response fails it with HttpException, and a
 * transport error fails it with the thrown error. Cancelling the Deferred cancels the call.
 */
package com.torromex.net

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 协程适配：IApi中返回Deferred<T>的接口由它适配。请求立即发出，成功时Deferred得到响应体，
 * 非2xx时以HttpException结束；取消Deferred会取消请求。
 */
class DeferredCallAdapterFactory private constructor() : CallAdapter.Factory() {

    companion object {
        @JvmStatic
        fun create(): DeferredCallAdapterFactory = DeferredCallAdapterFactory()
    }

    /**
     * Returning null for any other return type lets Retrofit ask the next registered factory.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Deferred::class.java) {
            return null
        }
        // A raw Deferred without a type argument is rejected when the service is set up, not at
        // call time.
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("Deferred return type must be parameterized as Deferred<Foo>")
        }
        // For Deferred<User>, getParameterUpperBound(0, ...) yields User, which Retrofit uses to
        // choose the body converter.
        return BodyCallAdapter<Any>(getParameterUpperBound(0, returnType))
    }

    private class BodyCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Deferred<T>> {

        override fun responseType(): Type = responseType

        override fun adapt(call: Call<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            // This runs on every completion, but only a cancelled Deferred reaches call.cancel, so
            // normal success or failure never cancels the call.
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    call.cancel()
                }
            }
            call.enqueue(object : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    deferred.completeExceptionally(t)
                }

                @Suppress("UNCHECKED_CAST")
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful) {
                        deferred.complete(response.body() as T)
                    } else {
                        deferred.completeExceptionally(HttpException(response))
                    }
                }
            })
            return deferred
        }
    }
}
