/*
 * Converts between JSON and String fields so that a String property accepts any JSON shape.
 * Objects and arrays arrive as their JSON text, null arrives as an empty string, and other
 * primitives arrive as their string form. Serializing writes any value's toString() as a JSON
 * string.
 */
package com.torromex.net

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.torromex.logging.LogUtils
import java.lang.reflect.Type

/**
 * 描述: Json转换String 如果返回的类型不确定可以用String接收(处理了所有的情况 所以接受String最好)
 *
 */
class JsonStringAdapter:JsonDeserializer<Any>,JsonSerializer<Any> {
    override fun serialize(src: Any?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        //如果String实例为空 则返回默认值：""
        if (src == null) {
            return JsonPrimitive("")
        }
        return JsonPrimitive(src.toString())
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any {
        LogUtils.debug(this,"DeserializerData","json:$json")
        return when {
            // Example: {"a":1} becomes the text {"a":1}, and a number 5 or a boolean true becomes
            // "5" or "true".
            json.isJsonObject||json.isJsonArray ->json.toString()
            json.isJsonNull-> ""
            else -> json.asString
        }
    }
}
