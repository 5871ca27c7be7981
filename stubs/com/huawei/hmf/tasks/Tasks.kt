// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks): Task, the result of an asynchronous HMS call, and
// OnCompleteListener, told once the task is done (on the main thread).
package com.huawei.hmf.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

abstract class Task<T> {
    abstract val isSuccessful: Boolean
    abstract fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T>
}

/** A task that has already finished, with a result or an error. */
internal class CompletedTask<T>(private val error: Exception?) : Task<T>() {
    override val isSuccessful = error == null

    override fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
    }
}

object Tasks {
    @JvmStatic
    fun <T> fromException(e: Exception): Task<T> = CompletedTask(e)
}
