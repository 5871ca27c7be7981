/*
 * Gson-mapped share info holding an icon string and a page id.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

class Act100ShareInfo(
    @SerializedName("Icon") var icon:String,
    @SerializedName("PageId") var pageId:Int
)
