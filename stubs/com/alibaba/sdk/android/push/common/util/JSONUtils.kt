// Stand-in for Aliyun push (com.alibaba.sdk.android.push.common.util.JSONUtils): a JSON object's top-level entries as
// a map of strings.
package com.alibaba.sdk.android.push.common.util

import org.json.JSONObject

object JSONUtils {
    @JvmStatic
    fun toMap(json: JSONObject?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        json ?: return map
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = json.optString(key)
        }
        return map
    }
}
