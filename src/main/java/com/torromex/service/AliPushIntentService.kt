/*
 * Receives the Aliyun push SDK's callbacks for messages and notification events and only logs each
 * one under the tag from PushTokenManager. No callback shows UI, changes state or uses its
 * context, so the order in which the SDK calls them has no effect here.
 */
package com.torromex.service

import android.content.Context
import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.torromex.logging.LogUtils
import com.torromex.manager.PushTokenManager

class AliPushIntentService : AliyunMessageIntentService() {
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        LogUtils.log(this, PushTokenManager.instance.getTag(), "onNotificationRemoved: msgId=${messageId}")
    }

    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        LogUtils.log(this, PushTokenManager.instance.getTag(), "onNotification: title=${title}##extra=${extraMap}")
    }

    /**
     * Only the title is logged; a null message logs "title=null" through the safe call.
     */
    override fun onMessage(context: Context?, message: CPushMessage?) {
        LogUtils.log(this, PushTokenManager.instance.getTag(), "onMessage: title=${message?.title}")
    }

    /**
     * In this callback and the no-action click, the SDK passes the extras as one String rather
     * than a map, so they are logged as is.
     */
    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        LogUtils.log(this, PushTokenManager.instance.getTag(), "onNotificationOpened: title=${title}##extra=${extraMap}")
    }

    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?, openType: Int, openActivity: String?, openUrl: String?) {
        LogUtils.log(this, PushTokenManager.instance.getTag(), "onNotificationReceivedInApp: title=${title}##extra=${extraMap}")
    }

    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {
        LogUtils.log(this, PushTokenManager.instance.getTag(), "onNotificationClickedWithNoAction: title=${title}##extra=${extraMap}")
    }
}
