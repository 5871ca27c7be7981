/*
 * Handles a tapped offline-channel Alibaba notification in a popup activity and then closes.
 * onSysNoticeOpened serializes the extra map to JSON, reshapes it through transform into body and
 * extra objects, and passes it to ThirdPartyPushHandler. If that throws, BrowserActivity is opened
 * instead, at most once per 800 ms, using the shared lastClickTime. onMessage parses a "body"
 * string extra and only logs its title and content.
 */
package com.torromex.push.pushImpl

import com.torromex.ext.lastClickTime
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.alibaba.sdk.android.push.common.util.JSONUtils
import com.torromex.activity.thirdparty_push.ThirdPartyPushHandler
import com.torromex.logging.LogUtils
import com.torromex.manager.PushTokenManager
import com.torromex.push.PushJsonDataTransform
import com.torromex.ui.index.BrowserActivity
import org.json.JSONException
import org.json.JSONObject

class AliPushThirdActivity : AndroidPopupActivity(), PushJsonDataTransform {
    private var viewCache: HashMap<Int, View?>? = null

    override fun onSysNoticeOpened(title: String?, summary: String?, extraMap: Map<String, String>?) {
        LogUtils.log(this, PushTokenManager.tag, "离线通道：title:$title")
        try {
            val extraMap1 = transform(JSON.toJSONString(extraMap))
            ThirdPartyPushHandler(this@AliPushThirdActivity, extraMap1).finishPush(true)
        } catch (e: Exception) {
            // Debounces the fallback: with lastClickTime 1000 and now 1500, the gap is 500 < 800,
            // so nothing opens and lastClickTime keeps its value.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val openMain = Intent(this, BrowserActivity::class.java)
                if (this !is Activity) {
                    openMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(openMain)
                lastClickTime = System.currentTimeMillis()
            }
        } finally {
            // Runs after both success and failure, so this activity never stays open after a
            // notice is opened.
            finish()
        }
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        if (intent == null) {
            LogUtils.log(this, PushTokenManager.tag, "离线通道：intent null, return")
            finish()
            return
        }
        val d = intent.getStringExtra("body")
        if (d != null) {
            LogUtils.log(this, PushTokenManager.tag, "离线通道：Receive notification, body: " + d)
            try {
                val extJson = JSONObject(d)
                val tmpMap = JSONUtils.toMap(extJson)
                val title = tmpMap["title"]
                val content = tmpMap["content"]
                val type = tmpMap["type"]
                var ext: Map<String, String>? = null
                // type must be present and numeric, otherwise the exception is caught below and
                // the activity finishes. Values other than 1 and 2 leave ext null.
                when (Integer.parseInt(type!!)) {
                    1 -> {
                        // For type 1, the ext field is itself a JSON string, which is parsed into
                        // a map.
                        ext = JSONUtils.toMap(JSONObject(tmpMap["ext"]))
                    }
                    2 -> {
                        ext = LinkedHashMap()
                    }
                }
                LogUtils.log(this, PushTokenManager.tag, "离线通道：title==" + title.toString() + "||content==" + content.toString())
            } catch (e: Exception) {
                LogUtils.log(this, PushTokenManager.tag, "离线通道：Parse json error, $e")
                this.finish()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.log(this, PushTokenManager.tag, "onCreate->AliPushThirdActivity")
    }

    /**
     * Both body and extra are read as strings that hold JSON objects. Parsing stops at the first
     * failure and the partly filled result is returned: a valid body with an unparsable extra
     * yields an object holding only body.
     */
    override fun transform(json: String): JSONObject {
        val result = JSONObject()
        try {
            //先包装一步
            val root = JSONObject(json)
            result.put("body", JSONObject(root.optString("body")))
            result.put("extra", JSONObject(root.optString("extra")))
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Creates the cache lazily. A null lookup result is stored too, but it reads as a miss, so
     * findViewById runs again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
