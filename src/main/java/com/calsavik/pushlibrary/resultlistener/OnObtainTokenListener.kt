/*
 * Callback delivering a push token with its PushManager.PushType.
 */
package com.calsavik.pushlibrary.resultlistener

import com.calsavik.pushlibrary.PushManager

interface OnObtainTokenListener {
    fun onObtainToken(token: String?, pushType: PushManager.PushType)
}
