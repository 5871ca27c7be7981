// Stand-in for Aliyun push (com.alibaba.sdk.android.push.notification.CPushMessage): a pass-through push message.
package com.alibaba.sdk.android.push.notification

class CPushMessage(val messageId: String?, val title: String?, val content: String?)
