/*
 * Maps one JSON object through Gson keys onto required, non-nullable fields: texts, an image, link
 * content, an integer link type and a validity flag.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class ExclusiveAct(
    @SerializedName("Btn") var btn: String,
    @SerializedName("Img") var img: String,
    @SerializedName("LinkContent") var linkContent: String,
    @SerializedName("LinkType") var linkType: Int,
    @SerializedName("Pid") var pid: String,
    @SerializedName("Text") var text: String,
    @SerializedName("Title") var title: String,
    @SerializedName("Valid") var valid: Boolean
)
