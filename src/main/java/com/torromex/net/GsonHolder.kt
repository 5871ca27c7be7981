/*
 * Lazily builds and caches one Gson that sends every String through JsonStringAdapter and writes
 * null fields. Calling setGson replaces the cached instance; setting it to null makes the next
 * read build a new default.
 */
package com.torromex.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {

    private var gsonInstance:Gson? = null

    val gson: Gson?
        @JvmName("gsonValue") get() = getGson()

    fun setGson(gson:Gson?) {
        this.gsonInstance = gson
    }

    fun getGson():Gson?{
        return if (gsonInstance== null){
            gsonInstance = GsonBuilder()
                    .registerTypeHierarchyAdapter(String::class.java, JsonStringAdapter())
                    .serializeNulls()
                    .create()
            gsonInstance
        } else {
            gsonInstance
        }
    }
}
