// Stand-in for Aliyun push (com.alibaba.sdk.android.push.notification.BasicCustomPushNotification): how a custom push
// notification looks and alerts.
package com.alibaba.sdk.android.push.notification

open class BasicCustomPushNotification {
    var remindType: Int = REMIND_TYPE_VIBRATE_AND_SOUND
    var statusBarDrawable: Int = 0
    var buildWhenAppInForeground: Boolean = true

    companion object {
        const val REMIND_TYPE_SILENT = 0
        const val REMIND_TYPE_VIBRATE = 1
        const val REMIND_TYPE_SOUND = 2
        const val REMIND_TYPE_VIBRATE_AND_SOUND = 3
    }
}
