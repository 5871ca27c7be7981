/*
 * Logs OPPO data-message content under the "PushService" tag. Appending "" turns a null message
 * into the text "null".
 */
package com.calsavik.pushlibrary.channel.oppo

import android.content.Context
import android.util.Log

object OppoMessageLogger{

    fun logMessage(context: Context?, message: String?){
        Log.i("PushService", message + "")
    }
}
