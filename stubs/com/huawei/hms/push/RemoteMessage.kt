// Stand-in for Huawei HMS Push Kit (com.huawei.hms.push.RemoteMessage): a data message and its header fields.
package com.huawei.hms.push

class RemoteMessage(
    val collapseKey: String? = null,
    val data: String? = null,
    val from: String? = null,
    val to: String? = null,
    val messageId: String? = null,
    val originalUrgency: Int = 0,
    val urgency: Int = 0,
    val sentTime: Long = 0,
    val messageType: String? = null,
    val ttl: Int = 0
)
