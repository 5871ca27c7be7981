/*
 * Holds a list of home activity entries parsed by Gson, each with an image, link, jump type,
 * source, title and pid.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class HomeAct(
    @SerializedName("ActivitiesDetails") var activitiesDetails: List<ActDetail>
) {
    data class ActDetail(
        @SerializedName("ExpireDate") var expireDate: Long = 0,
        @SerializedName("ImgUrl") var imgUrl: String = "", // 图片地址
        @SerializedName("ItemLink") var itemLink: String = "", // 链接地址
        @SerializedName("JumpType") var jumpType: Int = 0, // 链接类型
        @SerializedName("Source") var source: String = "", // 来源
        @SerializedName("SchemaUrl") var schemaUrl: String = "", //schema_url 唤起跳转地址
        @SerializedName("Title") var title: String = "",// 标题
        @SerializedName("Pid") var pid: String
    )
}
