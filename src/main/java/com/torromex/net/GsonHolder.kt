package com.torromex.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {

    private var gson:Gson? = null

    fun setGson(gson:Gson?) {
        this.gson = gson
    }

    fun getGson():Gson?{
        return if (gson== null){
            // Built lazily when none is set; setGson(null) makes the next call rebuild this
            // default.
            gson = GsonBuilder()
                    .registerTypeHierarchyAdapter(String::class.java, JsonStringAdapter())
                    .serializeNulls()
                    .create()
            gson
        } else {
            gson
        }
    }
}
