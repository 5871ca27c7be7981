// Stand-in for Aliyun push (com.alibaba.sdk.android.push.AndroidPopupActivity): the activity a notification from the
// offline (vendor) channel opens. onCreate passes its intent to onMessage, which reads "title", "summary" and the
// "extraMap" JSON and calls onSysNoticeOpened.
package com.alibaba.sdk.android.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.sdk.android.push.common.util.JSONUtils
import org.json.JSONObject

abstract class AndroidPopupActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    protected open fun onMessage(intent: Intent?) {
        intent ?: return
        val extra = intent.getStringExtra("extraMap")
        val extraMap = extra?.let { runCatching { JSONUtils.toMap(JSONObject(it)) }.getOrNull() } ?: emptyMap()
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap)
    }

    protected abstract fun onSysNoticeOpened(title: String?, summary: String?, extraMap: Map<String, String>?)
}
