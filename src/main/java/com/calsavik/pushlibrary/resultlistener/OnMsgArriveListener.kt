/*
 * Callback for an arrived message's text; may throw JSONException.
 */
package com.calsavik.pushlibrary.resultlistener

import android.content.Context
import org.json.JSONException

interface OnMsgArriveListener {
    @Throws(JSONException::class)
    fun onMsgArrive(context: Context?, receiverMsg: String?)
}
