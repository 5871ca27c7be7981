/*
 * Defines the contract for turning a raw push payload string into a JSONObject.
 */
package com.torromex.push

import org.json.JSONObject

interface PushJsonDataTransform {
    fun transform(json: String): JSONObject //数据转换
}
