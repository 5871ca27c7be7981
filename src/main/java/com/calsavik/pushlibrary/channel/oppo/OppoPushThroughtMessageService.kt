/*
 * Logs incoming data messages through OppoMessageLogger after the Heytap compatible callback base
 * class has processed them; OppoPushMessageService does the same with the non-compatible base.
 */
package com.calsavik.pushlibrary.channel.oppo

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class OppoPushThroughtMessageService: CompatibleDataMessageCallbackService() {

    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        super.processMessage(context, dataMessage)
        OppoMessageLogger.logMessage(context, dataMessage?.content)
    }
}
