/*
 * Contract for handling a push message's JSON extras and whether it was clicked.
 */
package com.torromex.activity.thirdparty_push.receivePush

import android.content.Context
import org.json.JSONObject

interface IReceivePush {
    fun handlePush(context: Context,msgExtras: JSONObject,isClick:Boolean)
}
