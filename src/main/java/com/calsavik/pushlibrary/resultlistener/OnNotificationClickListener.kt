/*
 * Callback for a clicked notification's message text; may throw JSONException.
 */
package com.calsavik.pushlibrary.resultlistener

import android.content.Context
import org.json.JSONException

interface OnNotificationClickListener {
    @Throws(JSONException::class)
    fun onNotificationClick(context: Context?, onClickMsg: String?)
}
