package com.torromex.data

data class HomeAct(
    var ActivitiesDetails: List<ActDetail>
) {
    /**
     * Only Pid lacks a default. Other fields fall back to empty text or zero.
     */
    data class ActDetail(
        var ExpireDate: Long = 0,
        var ImgUrl: String = "", // 图片地址
        var ItemLink: String = "", // 链接地址
        var JumpType: Int = 0, // 链接类型
        var Source: String = "", // 来源
        var SchemaUrl: String = "", //schema_url 唤起跳转地址
        var Title: String = "",// 标题
        var Pid: String
    )
}
