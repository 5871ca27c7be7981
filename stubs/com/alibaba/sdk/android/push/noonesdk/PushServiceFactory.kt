// Stand-in for Aliyun push (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory): hands out the one push service.
package com.alibaba.sdk.android.push.noonesdk

import android.content.Context
import com.alibaba.sdk.android.push.CloudPushService

object PushServiceFactory {
    private var service: CloudPushService? = null

    @JvmStatic
    fun init(context: Context?) {
        if (service == null) service = CloudPushService()
    }

    @JvmStatic
    fun getCloudPushService(): CloudPushService? = service
}
