/*
 * Common interface for the channel services stored in PushRegistry, letting callers attach
 * listeners for arriving messages, notification clicks, obtained tokens and switch results. Every
 * method returns a PushService, so calls can be chained on getPushService's result.
 */
package com.calsavik.pushlibrary

import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener
import com.calsavik.pushlibrary.resultlistener.SwitchResultListener

interface PushService {

    fun setOnMsgArriveListener(onMsgArriveListener: OnMsgArriveListener): PushService

    fun setOnNotificationClickListener(onNotificationClickListener: OnNotificationClickListener): PushService

    fun setOnObtainTokenListener(onObtainTokenListener: OnObtainTokenListener): PushService

    fun setSwitchResultListener(switchResultListener: SwitchResultListener): PushService

    fun clearSwitchResultListener(switchResultListener: SwitchResultListener): PushService
}
