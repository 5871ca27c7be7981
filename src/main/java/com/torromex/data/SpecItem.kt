package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Selectable spec option; title has no SerializedName, so Gson matches the JSON key "title" as
 * written.
 */
data class SpecItem(var title: String, @SerializedName("Tag") var tag: String, @SerializedName("Selected") var selected: Boolean = false,@SerializedName("Enabled") var enabled:Boolean=true)
