// Stand-in for Aliyun push (com.alibaba.sdk.android.push.notification.CustomNotificationBuilder): keeps the custom
// notification styles by id.
package com.alibaba.sdk.android.push.notification

class CustomNotificationBuilder private constructor() {
    private val notifications = HashMap<Int, BasicCustomPushNotification>()

    fun setCustomNotification(id: Int, notification: BasicCustomPushNotification?): Boolean {
        if (id <= 0 || notification == null) return false
        notifications[id] = notification
        return true
    }

    fun getCustomNotification(id: Int): BasicCustomPushNotification? = notifications[id]

    companion object {
        private val INSTANCE = CustomNotificationBuilder()

        @JvmStatic
        fun getInstance(): CustomNotificationBuilder = INSTANCE
    }
}
