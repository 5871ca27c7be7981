// Stand-in for Meizu push (com.meizu.cloud.pushsdk.PushManager). The Meizu push service is not part of this build, so
// register only logs; no register status ever arrives.
package com.meizu.cloud.pushsdk

import android.content.Context
import android.util.Log

object PushManager {
    @JvmStatic
    fun register(context: Context?, appId: String?, appKey: String?) {
        Log.i("MeizuPush", "Meizu push is not available in this build; not registered")
    }
}
