/*
 * Gson maps the capitalised JSON keys onto an image, a name and a vid, each nullable and
 * defaulting to an empty string.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Items(
    @SerializedName("Image") var image:String?="",
    @SerializedName("Name") var name:String?="",
    @SerializedName("Vid") var vid:String?="",
) : Serializable
