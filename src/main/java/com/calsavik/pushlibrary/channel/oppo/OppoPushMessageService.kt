/*
 * Heytap data-message service that lets the base class handle each DataMessage first, then logs
 * its content through OppoMessageLogger.
 */
package com.calsavik.pushlibrary.channel.oppo

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

class OppoPushMessageService : DataMessageCallbackService() {

    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        super.processMessage(context, dataMessage)
        // The content is null when dataMessage is null, and it is then logged as "null".
        OppoMessageLogger.logMessage(context, dataMessage?.content)
    }

}
