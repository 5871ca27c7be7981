// Stand-in for Huawei HMS Push Kit (com.huawei.hms.push.HmsMessaging). HMS Core is not part of this build, so turning
// push on or off cannot happen: the returned task fails with an exception saying so.
package com.huawei.hms.push

import android.content.Context
import com.huawei.hmf.tasks.Task
import com.huawei.hmf.tasks.Tasks

class HmsMessaging private constructor() {
    fun turnOnPush(): Task<Void> = Tasks.fromException(UnsupportedOperationException("HMS push is not available in this build"))

    fun turnOffPush(): Task<Void> = Tasks.fromException(UnsupportedOperationException("HMS push is not available in this build"))

    companion object {
        private val INSTANCE = HmsMessaging()

        @JvmStatic
        fun getInstance(context: Context?): HmsMessaging = INSTANCE
    }
}
